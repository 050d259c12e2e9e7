/*
 * A command request as a JCE struct: a head at tag 0 and an opaque body at tag 1. The body's
 * layout depends on the head's cmdId. Both tags are required when read.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【命令请求】
**/
public final class TCmdReq  extends JceStruct
{
  public TCmdReq()
  {
  }
  /** 
  【命令头】
  **/
  public TCmdReqHead cmdReqHead = new TCmdReqHead();
  /** 
  【命令内容,根据cmdId解析出不同的BODY】
  **/
  public byte[] cmdReqBody = new byte[0];
  public String className()
  {
    return "CobraHallProto.TCmdReq";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(cmdReqHead, 0);
    _os.write(cmdReqBody, 1);
  }
  
  public void readFrom(JceInputStream _is) throws IOException {
    // The fresh instance is the template that the stream decodes into. A missing tag throws,
    // because the field is required.
    cmdReqHead = new TCmdReqHead();
    cmdReqHead = (TCmdReqHead)_is.read(cmdReqHead, 0, true);
    cmdReqBody = new byte[0];
    cmdReqBody = _is.read(cmdReqBody, 1, true);
  }
  
}
