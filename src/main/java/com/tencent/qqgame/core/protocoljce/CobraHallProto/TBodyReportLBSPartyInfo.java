/*
 * Wraps one report for the server: an int report ID at tag 0 and the already-serialized report
 * struct as raw bytes at tag 1, so the receiver picks the struct type from the ID.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

/** 
【上报信息 - BODY】
**/
public final class TBodyReportLBSPartyInfo  extends JceStruct
{
  public TBodyReportLBSPartyInfo()
  {
  }
  /** 
  【上报ID】
  **/
  public int iReportID = 0;
  /** 
  【上报内容,根据不同iReportID解析出不同上报包结构】
  **/
  public byte[] vReportData = new byte[0];
  public String className()
  {
    return "CobraHallProto.TBodyReportLBSPartyInfo";
  }
  public void writeTo(JceOutputStream _os) throws IOException {
    _os.write(iReportID, 0);
    _os.write(vReportData, 1);
  }
  
  /**
   * Both tags are read as required.
   */
  public void readFrom(JceInputStream _is) throws IOException {
    iReportID = _is.read(iReportID, 0, true);
    vReportData = new byte[0];
    vReportData = _is.read(vReportData, 1, true);
  }
  
}
