/*
 * A command head as a JCE struct, with four fields written and read at tags 0 to 3 in the same
 * order. All four are required on read, and all default to 0 when built.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【命令头】
**/
public final class TCmdReqHead  extends JceStruct
{
  public TCmdReqHead()
  {
  }
  /** 
  【命令字】
  **/
  public short cmdId = 0;
  /** 
  【序列号】
  **/
  public int seqNo = 0;
  /** 
  【上次请求的时间戳】
  **/
  public long lastTimestamp = 0;
  /** 
  【服务类型】
  **/
  public int svcType = 0;
  public String className()
  {
    return "CobraHallProto.TCmdReqHead";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(cmdId, 0);
    _os.write(seqNo, 1);
    _os.write(lastTimestamp, 2);
    _os.write(svcType, 3);
  }
  
  /**
   * The current values here serve only as type templates for the read. The decoded values replace
   * them.
   */
  public void readFrom(JceInputStream _is) throws IOException {
    cmdId = _is.read(cmdId, 0, true);
    seqNo = _is.read(seqNo, 1, true);
    lastTimestamp = _is.read(lastTimestamp, 2, true);
    svcType = _is.read(svcType, 3, true);
  }
  
}
