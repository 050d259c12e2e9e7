/*
 * The outermost request as a JCE struct: a package head at tag 0 and a command request at tag 1.
 * Both are required on read, and each is rebuilt from the stream.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【请求包】
**/
public final class TPackageReq  extends JceStruct
{
  public TPackageReq()
  {
  }
  /** 
  【包头】
  **/
  public TPkgReqHead pkgReqHead = new TPkgReqHead();
  /** 
  【命令请求】
  **/
  public TCmdReq cmdReq = new TCmdReq();
  public String className()
  {
    return "CobraHallProto.TPackageReq";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(pkgReqHead, 0);
    _os.write(cmdReq, 1);
  }
  
  public void readFrom(JceInputStream _is) throws IOException {
    pkgReqHead = new TPkgReqHead();
    pkgReqHead = (TPkgReqHead)_is.read(pkgReqHead, 0, true);
    cmdReq = new TCmdReq();
    cmdReq = (TCmdReq)_is.read(cmdReq, 1, true);
  }
  
}
