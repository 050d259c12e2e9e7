/*
 * Describes one location-based party for JCE serialization, with eleven fields written and read
 * under tags 0 to 10. The host and each list entry are TLBSPartyPlayerInfo structs. iDistance goes
 * at tag 4 and sPartyChkSum at tag 5, the reverse of their declaration order, so the tags and not
 * the field order define the wire layout.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;
import java.util.Vector;

/** 
【LBSParty项目】
**/
public final class TLBSPartyInfo  extends JceStruct
{
  public TLBSPartyInfo()
  {
  }
  /** 
  【LBSParty Key】
  **/
  public String sLBSPartyItemKey = "";
  /** 
  【GameID】
  **/
  public int iGameId = 0;
  /** 
  【得到LBS项目的玩法】
  **/
  public String sPlayType = "";
  /** 
  【项目名称】
  **/
  public String sPartyName = "";
  /** 
  【LBSParty效验和】
  **/
  public String sPartyChkSum = "";
  /** 
  【玩家和发起人定位的距离】
  **/
  public int iDistance = 0;
  /** 
  【最大玩家数(包括发起人)】
  **/
  public int iMaxPlayerNum = 0;
  /** 
  【发起人信息】
  **/
  public TLBSPartyPlayerInfo stHost = new TLBSPartyPlayerInfo();
  /** 
  【玩家列表,该项目的所有成功报名玩家(包括其自身)】
  **/
  public Vector vPlayerList = null;
  /** 
  【Hall客户端数据】
  **/
  public String sHallClientData = "";
  /** 
  【游戏客户端数据】
  **/
  public String sGameClientData = "";
  public String className()
  {
    return "CobraHallProto.TLBSPartyInfo";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(sLBSPartyItemKey, 0);
    _os.write(iGameId, 1);
    _os.write(sPlayType, 2);
    _os.write(sPartyName, 3);
    _os.write(iDistance, 4);
    _os.write(sPartyChkSum, 5);
    _os.write(iMaxPlayerNum, 6);
    _os.write(stHost, 7);
    // vPlayerList is the only field that starts null, so writeTo throws unless a caller first
    // assigns a Vector; the other fields start with empty defaults.
    if (vPlayerList != null) {
      _os.write(vPlayerList, 8);
    } else 
      throw new RuntimeException("require field is null");
    _os.write(sHallClientData, 9);
    _os.write(sGameClientData, 10);
  }
  
  public void readFrom(JceInputStream _is) throws IOException {
    sLBSPartyItemKey = _is.read(sLBSPartyItemKey, 0, true);
    iGameId = _is.read(iGameId, 1, true);
    sPlayType = _is.read(sPlayType, 2, true);
    sPartyName = _is.read(sPartyName, 3, true);
    iDistance = _is.read(iDistance, 4, true);
    sPartyChkSum = _is.read(sPartyChkSum, 5, true);
    iMaxPlayerNum = _is.read(iMaxPlayerNum, 6, true);
    stHost = new TLBSPartyPlayerInfo();
    stHost = (TLBSPartyPlayerInfo)_is.read(stHost, 7, true);
    // The single placeholder element tells the JCE reader what type to decode each list entry as;
    // the list read from the stream then replaces this Vector.
    vPlayerList = new Vector();
    TLBSPartyPlayerInfo VTypetLBSPartyPlayerInfo = new TLBSPartyPlayerInfo();
    vPlayerList.addElement(VTypetLBSPartyPlayerInfo);
    vPlayerList = (Vector)_is.read(vPlayerList, 8, true);
    sHallClientData = _is.read(sHallClientData, 9, true);
    sGameClientData = _is.read(sGameClientData, 10, true);
  }
  
}
