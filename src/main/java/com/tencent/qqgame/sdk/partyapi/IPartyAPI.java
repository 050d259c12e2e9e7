package com.tencent.qqgame.sdk.partyapi;

import android.content.Context;
import android.graphics.Bitmap;

public interface IPartyAPI {

	/**
	 * 设置当前用户的信息，用于上报结构信息
	 * @param uin 用户uin， 由SDK调用者传入
	 * @param nickName 当前用户昵称
	 * @param faceID 当前用户头像ID
	 */
	public void setUser(long uin, String nickName, int faceID);

	/**
	 * 是否从QQ大厅的Party模式中启动
	 * @return 是返回true，不是返回false
	 */
	public boolean isPartyModeLaunch();

	/**
	 * 获取从大厅带进来的PartyInfo
	 * @return 返回结果为JSON格式的字符串
	 */
	public String getPartyInfoFromHall();

	/**
	 * 获取从大厅带进来的用户类型
	 * @return int型
	 */
	public int getPartyUserType();

	/**
	 * 获取从大厅带进来本次Party活动的唯一id
	 * @return String型(PartyKey)
	 */
	public String getPartyKey();

	/**
	 * 获取从大厅带进来的GameID
	 * @return long型
	 */
	public long getPartyGameID();
	
	/**
	 * 获取游戏模式("PT"字段)
	 * @return String型
	 */
	public String getPartyPlayType();
	
	/**
	 * 获取gameClientData
	 * @return String型(gameClientData)
	 */
	public String getGameClientData();
	
	/**
	 * 获取扩展字段
	 * @return String型
	 */
	public String getExtraData();
	
	/**
	 * 获取Party版本
	 * @return int型
	 */
	public int getGamePartyVer();

	/**
	 * 根据从大厅带进来的PartyInfo生成二维码图片
	 * @param gameClientData 游戏的gameClientData
	 * @param iWidth 二维码图片宽度
	 * @return 位图二维码图片
	 */
	public Bitmap getBarCodeBmp(String gameClientData,int iWidth);
	
	/**
	 * 调用Party上报接口 —— 上报用户创建游戏行为
	 * @param sucFlag 上报的用户创建桌子状态
	 * @param gameClientData 游戏自己设置的一些状态描述，透传到服务器
	 * @param context 上下文
	 * @return 创建桌子上报结果， 成功返回true，失败返回false
	 */
	public boolean reportCreateParty(int sucFlag, String gameClientData,Context context);
	
	/**
	 * 调用Party上报接口 —— 上报进入座位行为
	 * @param context 上下文
	 * @return 进入座位上报结果， 成功返回true，失败返回false
	 */
	public boolean reportSitDown(Context context);
	
	/**
	 * 调用Party上报接口 —— 上报离开座位行为
	 * @param context 上下文
	 * @return 离开座位上报结果， 成功返回true，失败返回false
	 */
	public boolean reportSitUp(Context context);

}
