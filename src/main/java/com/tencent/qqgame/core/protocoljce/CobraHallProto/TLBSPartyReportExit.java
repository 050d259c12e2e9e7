/*
 * Payload reported when a player leaves a party, laid out like the enter payload: party key at tag
 * 0 and leaving player at tag 1, wrapped by JceHallMsgManager under the exit report ID.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【TBodyReportLBSPartyInfo】
离开LBSParty组队上报内容
**/
public final class TLBSPartyReportExit  extends JceStruct
{
  public TLBSPartyReportExit()
  {
  }
  /** 
  【LBS项目Key】
  **/
  public String sLBSPartyKey = "";
  /** 
  【离开玩家的信息】
  **/
  public TLBSPartyPlayerInfo stUser = new TLBSPartyPlayerInfo();
  public String className()
  {
    return "CobraHallProto.TLBSPartyReportExit";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(sLBSPartyKey, 0);
    _os.write(stUser, 1);
  }
  
  /**
   * Both tags are required on read; stUser is replaced by a newly built instance, not filled in
   * place.
   */
  public void readFrom(JceInputStream _is) throws IOException {
    sLBSPartyKey = _is.read(sLBSPartyKey, 0, true);
    stUser = new TLBSPartyPlayerInfo();
    stUser = (TLBSPartyPlayerInfo)_is.read(stUser, 1, true);
  }
  
}
