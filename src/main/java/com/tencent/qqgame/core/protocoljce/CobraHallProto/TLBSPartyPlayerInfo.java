/*
 * Carries one player's identity (a long UIN at tag 0, nickname at tag 1 and face number at tag 2)
 * and is nested as host, member or reporting user in the other party structs; every field is read
 * as required.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【玩家信息】
**/
public final class TLBSPartyPlayerInfo  extends JceStruct
{
  public TLBSPartyPlayerInfo()
  {
  }
  /** 
  【玩家UIN】
  **/
  public long iUin = 0;
  /** 
  【玩家昵称】
  **/
  public String sNickName = "";
  /** 
  【玩家头像编号】
  **/
  public int iFaceId = 0;
  public String className()
  {
    return "CobraHallProto.TLBSPartyPlayerInfo";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(iUin, 0);
    _os.write(sNickName, 1);
    _os.write(iFaceId, 2);
  }
  
  public void readFrom(JceInputStream _is) throws IOException {
    iUin = _is.read(iUin, 0, true);
    sNickName = _is.read(sNickName, 1, true);
    iFaceId = _is.read(iFaceId, 2, true);
  }
  
}
