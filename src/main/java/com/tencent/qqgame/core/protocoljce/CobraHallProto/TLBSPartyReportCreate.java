/*
 * Payload reported when a party is created: key, creator, success flag and game client data under
 * tags 0 to 3. JceHallMsgManager serializes it and places the bytes in
 * TBodyReportLBSPartyInfo.vReportData under the create report ID.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【TBodyReportLBSPartyInfo】
创建LBSParty组队上报内容
**/
public final class TLBSPartyReportCreate  extends JceStruct
{
  public TLBSPartyReportCreate()
  {
  }
  /** 
  【LBS项目Key】
  **/
  public String sLBSPartyKey = "";
  /** 
  【发起人的信息】
  **/
  public TLBSPartyPlayerInfo stUser = new TLBSPartyPlayerInfo();
  /** 
  【LBS创建成功标志】
  **/
  public int iCreateSuccFlag = 0;
  /** 
  【游戏客户端数据】
  **/
  public String sGameClientData = "";
  public String className()
  {
    return "CobraHallProto.TLBSPartyReportCreate";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(sLBSPartyKey, 0);
    _os.write(stUser, 1);
    _os.write(iCreateSuccFlag, 2);
    _os.write(sGameClientData, 3);
  }
  
  public void readFrom(JceInputStream _is) throws IOException {
    sLBSPartyKey = _is.read(sLBSPartyKey, 0, true);
    // A fresh instance is built before reading, so the decode never touches a stUser object that a
    // caller still holds.
    stUser = new TLBSPartyPlayerInfo();
    stUser = (TLBSPartyPlayerInfo)_is.read(stUser, 1, true);
    iCreateSuccFlag = _is.read(iCreateSuccFlag, 2, true);
    sGameClientData = _is.read(sGameClientData, 3, true);
  }
  
}
