/*
 * Reads a game's launch Intent once, in the constructor: it parses the hall's party-info JSON into
 * fields, picks the report server from the hall tag and starts an HttpCommunicator. The getters
 * then return those stored values. getBarCodeBmp rebuilds the JSON with the game's client data and
 * the SDK version, and renders it as a captioned QR bitmap with rounded corners. The three report
 * methods post JCE-encoded requests through the communicator. Each needs setUser to have been
 * called first, because nothing is sent while player is null.
 */
package com.tencent.qqgame.sdk.partyapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.zxing.WriterException;
import com.tencent.qqgame.core.network.HttpCommunicator;
import com.tencent.qqgame.core.network.HttpMsg;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyPlayerInfo;
import com.tencent.qqgame.core.protocoljce.JceHallMsgManager;
import com.tencent.qqgame.core.protocoljce.protocolTools;
import com.tencent.qqgame.sdk.utilTools.BarCodeTools;

import org.json.JSONException;
import org.json.JSONObject;

class PartyApiImpl implements IPartyAPI {
	private static final String TAG = "PartyApiImpl";
	private static final String tipText = "扫描二维码加入";
	
	public static String FIRST_URL_DEV = "http://gamehall-dev.example/cobrahall/m";		//研发环境
	public static String FIRST_URL_TEST = "http://gamehall-test.example/cobrahall/m";	//测试环境
	public static String FIRST_URL_PRE = "http://gamehall-pre.example/cobrahall/m";		//预发布环境
	public static String FIRST_URL_OK = "http://gamehall.example/cobrahall/m";				//正式环境
	/**
	 * Static, so it is shared by every instance. The constructor may overwrite it from the hall
	 * tag, and all report methods post to it.
	 */
	public static String FIRST_URL = FIRST_URL_OK;
	
	Intent intent = null;
	private String partyInfo = null; //外部传入参数(Json格式字符串)
	private byte[] reportMessage = null; //外部传入的HTTP头,字节数组
	private int hallPartyVer = 0; //hallPartyVer,Partyapp版本
	/**
	 * Stays -1 unless parsing reaches the UT key, which is read last.
	 */
	private int partyUserType = -1; //User Type，用户类型
	private String partyKey = null; //本次Party活动的唯一ID，上报时回传给服务器
	private long partyGameID = -1; //svcGameID
	private String partyPlayType = "";
	private String gameClientData = ""; //gameClientData
	private String extraData = "";//扩展字段
	private int gamePartyVer = 1; //gamePartyVer
	/**
	 * True only when a non-blank party-info string arrived, even if its JSON then failed to parse.
	 */
	private boolean isPartyModeLaunch = false;
	/**
	 * Set only by setUser; every report method returns false while it is null.
	 */
	private TLBSPartyPlayerInfo player = null;
	
	private HttpCommunicator httpCommunicator = null;

	public PartyApiImpl(Intent intent) {
		protocolTools.debug(TAG,"---PartyApiImpl---flags:" + intent.getFlags());
		protocolTools.debug(TAG,"---PartyApiImpl---his:" + (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
		protocolTools.debug(TAG,"---PartyApiImpl---nhis:" + Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// An Intent replayed from history is not read at all, so nothing is parsed and no
		// communicator is started. partyKey then stays null, so the report methods return false
		// without touching the null communicator.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY){
			isPartyModeLaunch = false;
		} else {
			partyInfo = intent.getStringExtra(Constant.KEY_INTENT_HALL_PARTY_INFO);
			reportMessage = intent.getByteArrayExtra(Constant.KEY_INTENT_HALL_PARTY_REPORTMSG);
			String hallTag = intent.getStringExtra(Constant.KEY_INTENT_HALL_HALL_TAG);
			// The tag is matched by suffix: for example, a tag ending in HALL_TAG_TEST selects the
			// test URL. A missing or unmatched tag leaves FIRST_URL as it was, which, being
			// static, may be a value set by an earlier instance.
			if (hallTag!=null){
				if(hallTag.endsWith(Constant.HALL_TAG_DEV)){
					FIRST_URL = FIRST_URL_DEV;
				} else if(hallTag.endsWith(Constant.HALL_TAG_TEST)){
					FIRST_URL = FIRST_URL_TEST;
				} else if(hallTag.endsWith(Constant.HALL_TAG_PRE)){
					FIRST_URL = FIRST_URL_PRE;
				} else if(hallTag.endsWith(Constant.HALL_TAG_OK)){
					FIRST_URL = FIRST_URL_OK;
				}
			}			
			protocolTools.debug(TAG,"---PartyApiImpl---hallTag:" + hallTag + ",FIRST_URL:" + FIRST_URL);
			//如果存在partyInfo，则判断该游戏是否从大厅Party模式带进来的
			if (partyInfo != null && !partyInfo.trim().isEmpty()) {
				//解析大厅传进来的JSON对象
				JSONObject resultJson = null;
				// Keys are read in a fixed order, and a missing key throws a JSONException that is
				// caught here. That field and every later one keep their defaults: a missing PT,
				// for example, leaves play type, client data, game ID and user type unset but
				// keeps HV and KEY.
				try {
					resultJson = new JSONObject(partyInfo);
					if (resultJson != null) {
						hallPartyVer = resultJson.getInt(Constant.KEY_party_HALLPARTYVER);
						partyKey = resultJson.getString(Constant.KEY_party_GAMEKEY);
						partyPlayType = resultJson.getString(Constant.KEY_party_PLAYTYPE);
						gameClientData = resultJson.getString(Constant.KEY_party_GAMECLIENTDATA);
						// GID arrives as a JSON string and is parsed into a long.
						partyGameID = Long.parseLong(resultJson.getString(Constant.KEY_party_SVCGAMEID));
						partyUserType = resultJson.getInt(Constant.KEY_party_USERTYPE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isPartyModeLaunch = true;

			}
			
			if (reportMessage != null) {
				// The hall-provided header bytes go to JceHallMsgManager for decoding; nothing
				// from the result is stored in this object.
				JceHallMsgManager.decodeHeadFromHall(reportMessage);
			}
			if(this.httpCommunicator == null) {
				// Created and started once per instance; all three report methods send through it.
				this.httpCommunicator = new HttpCommunicator(1,16);
				this.httpCommunicator.start();
			}

		}
	}

	@Override
	public boolean isPartyModeLaunch() {
		return isPartyModeLaunch;
	}

	@Override
	public String getPartyInfoFromHall() {
		return partyInfo;
	}

	@Override
	public int getPartyUserType() {
		return partyUserType;
	}

	@Override
	public String getPartyKey() {
		return partyKey;
	}

	@Override
	public long getPartyGameID() {
		return partyGameID;
	}
	
	@Override
	public String getPartyPlayType() {
		return partyPlayType;
	}
	
	@Override
	public String getGameClientData() {
		return gameClientData;
	}
	
	@Override
	public String getExtraData() {
		return extraData;
	}
	
	@Override
	public int getGamePartyVer() {
		return gamePartyVer;
	}

	@Override
	public Bitmap getBarCodeBmp(String gameClientData,int size) {

		Bitmap bitmap = null;
		Bitmap resultBitmap = null;
		
		// Without party info there is nothing to encode, so the method returns null.
		if (partyInfo != null && !partyInfo.trim().isEmpty()) {
			if(gameClientData == null){
				gameClientData = "";
			}
			JSONObject resultJson = null;
			String contents = null;
			// Parses a fresh JSONObject from partyInfo, so the stored string is left unchanged. GD
			// is replaced by the caller's data and SV is set to SDK_VERSION.
			try {
				resultJson = new JSONObject(partyInfo);
				if (resultJson != null) {
					resultJson.put(Constant.KEY_party_GAMECLIENTDATA, gameClientData);
					resultJson.put(Constant.KEY_party_GAMEPARTYVER, Constant.SDK_VERSION);
					contents = resultJson.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			// A null here means the party info was not valid JSON.
			if(contents == null)return null;
			
			try {
				// The code is drawn square, size by size. On WriterException, bitmap stays null
				// and the method ends up returning null.
				bitmap = BarCodeTools.createBarCode(contents, size, size);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			
			//在二维码下面添加文字
			if(bitmap != null) {
				Canvas tempCanvas = new Canvas(bitmap);
				tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				// The text size is one thirteenth of the width, e.g. 30 px for a 390 px code.
				textPaint.setTextSize(size/13);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				textPaint.setColor(Color.BLACK);
				int textWidth = (int) textPaint.measureText(tipText);
				// Centers the caption horizontally, using its measured width in bold.
				int textBeginX = (size - textWidth) / 2;
				// The baseline sits a quarter of the font height above the bottom edge. For
				// example, size 390 gives font size 30, and a font height of 35 gives y = 390 -
				// 35/4 = 382.
				tempCanvas.drawText(tipText, textBeginX, size - getFontHeight(size/13)/4 , textPaint);
				
				tempCanvas.save(Canvas.ALL_SAVE_FLAG);
				tempCanvas.restore();
			}
			
			if(bitmap != null) {
				// The corner radius is one thirtieth of the size, e.g. 13 px for 390.
				// getRoundCorner recycles the original bitmap, so only its returned copy is usable
				// afterwards.
				resultBitmap = getRoundCorner(size/30,bitmap);
			}
		} else {
			return null;
		}

		return resultBitmap;
	}
	
	/**
	 * Measures with the default typeface, rounding descent minus ascent up. Ascent is negative, so
	 * the difference is the full glyph height.
	 */
	public int getFontHeight(int fontSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Returns a same-size ARGB_8888 copy clipped to a rounded rectangle, or null for a null input.
	 */
	public static Bitmap getRoundCorner(int pixels, Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inDither = true;
			options.inSampleSize = 1;
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas tempCanvas = new Canvas(output);
			Paint paint = new Paint();// 创建画笔
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);// 结果矩阵的坐标位矩形
			float roundPx = pixels;// 设置圆角大小
			paint.setAntiAlias(true);
			// Clears to fully transparent so that the corners cut off by SRC_IN stay transparent.
			tempCanvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.WHITE);// 设置背景颜色
			tempCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 绘制圆角矩阵

			// SRC_IN keeps source pixels only where the white rounded rectangle was drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 只保留圆角矩形区域内的原图

			tempCanvas.drawBitmap(bitmap, rect, rect, paint);
			// The input is recycled here, so callers must not draw or read it again.
			bitmap.recycle();
		}
		return output;

	}

	@Override
	public boolean reportCreateParty(int sucFlag, String gameClientData,Context context){
		boolean result = false;
		protocolTools.debug(TAG,"---reportCreateParty---player:" + player + ",partyKey:" + partyKey + ",context:" + context + ",sucFlag:" + sucFlag + ",gameClientData:" + gameClientData);
		// Sends only after setUser and only with a partyKey from the hall. A true result means the
		// message was handed to the communicator, not that the server accepted it.
		if (player != null && context != null && partyKey != null) {
			HttpMsg msg = new HttpMsg(123, FIRST_URL,
					JceHallMsgManager.getTLBSPartyReportCreateBytes(partyKey,gameClientData,sucFlag,player), null);
			msg.setErrorProcessor(null);
			msg.setProcessingError(false);
			msg.setRequestMethod("POST");
			this.httpCommunicator.sendMsg(msg, context);
			result = true;
		}
		return result;
	}

	@Override
	public boolean reportSitDown(Context context){
		boolean result = false;
		protocolTools.debug(TAG,"---reportSitDown---player:" + player + ",partyKey:" + partyKey + ",context:" + context);
		// Same guard and meaning of true as reportCreateParty; the request body encodes an enter
		// event.
		if (player != null && context != null && partyKey != null) {
			HttpMsg msg = new HttpMsg(123, FIRST_URL,
					JceHallMsgManager.getTLBSPartyReportEnterBytes(partyKey,player), null);
			msg.setErrorProcessor(null);
			msg.setProcessingError(false);
			msg.setRequestMethod("POST");
			this.httpCommunicator.sendMsg(msg, context);
			result = true;
		}
		return result;
	}

	@Override
	public boolean reportSitUp(Context context){
		boolean result = false;
		protocolTools.debug(TAG,"---reportSitUp---player:" + player + ",partyKey:" + partyKey + ",context:" + context);
		// Same guard and meaning of true as reportCreateParty; the request body encodes an exit
		// event.
		if (player != null && context != null && partyKey != null) {
			HttpMsg msg = new HttpMsg(123, FIRST_URL,
					JceHallMsgManager.getTLBSPartyReportExitBytes(partyKey,player), null);
			msg.setErrorProcessor(null);
			msg.setProcessingError(false);
			msg.setRequestMethod("POST");
			this.httpCommunicator.sendMsg(msg, context);
			result = true;
		}
		return result;
	}
	
	@Override
	public void setUser(long uin, String nickName, int faceID){
		protocolTools.debug(TAG,"---setUser---uin:" + uin + ",nickName=" + nickName + ",faceID=" + faceID);
		// Each call replaces the player object whole, and the report methods read it when they
		// build their request bodies.
		player = new TLBSPartyPlayerInfo();
		player.iUin = uin;
		player.sNickName = nickName;
		player.iFaceId = faceID;
	}

}
