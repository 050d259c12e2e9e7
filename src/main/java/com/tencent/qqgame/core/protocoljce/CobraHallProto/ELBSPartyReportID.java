/*
 * Lists the three report kinds (create, enter, exit) as a hand-written enum: each constant pairs
 * an int wire code with its name, and convert maps either an int code or a name back to the shared
 * instance.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

/** 
【LBSPartyReportID】
创建LBS项目与参与LBS状态上报给服务器上报的ID
**/
public final class ELBSPartyReportID
{
  public final static int _ELBSPARTYREPORTID_CREATE = 1;
  public final static int _ELBSPARTYREPORTID_ENTER = 2;
  public final static int _ELBSPARTYREPORTID_EXIT = 3;
    
  /**
   * Registers each instance in __values at its index; __values is declared above the constants, so
   * static initialization fills an array that already exists.
   */
  private ELBSPartyReportID(int index, int nValue, String sName)
  {
    __T = sName;
    __value = nValue;
    __values[index] = this;
  }
  private String __T = new String();
  private int __value = 0;
  private static ELBSPartyReportID[] __values = new ELBSPartyReportID[3];
  
  public final static ELBSPartyReportID ELBSPARTYREPORTID_CREATE = new ELBSPartyReportID(0, _ELBSPARTYREPORTID_CREATE, "ELBSPARTYREPORTID_CREATE");
  public final static ELBSPartyReportID ELBSPARTYREPORTID_ENTER = new ELBSPartyReportID(1, _ELBSPARTYREPORTID_ENTER, "ELBSPARTYREPORTID_ENTER");
  public final static ELBSPartyReportID ELBSPARTYREPORTID_EXIT = new ELBSPartyReportID(2, _ELBSPARTYREPORTID_EXIT, "ELBSPARTYREPORTID_EXIT");
  
  /**
   * Linear search by code: convert(2) gives ELBSPARTYREPORTID_ENTER, while convert(4) gives null.
   */
  public static ELBSPartyReportID convert(int val)
  {
    for (int __i = 0; __i < __values.length; ++__i)
    {
      if (__values[__i].value() == val)
        return(__values[__i]);
    }
    return null;
  }
  
  /**
   * Matches the exact, case-sensitive constant name; a null or unknown name yields null.
   */
  public static ELBSPartyReportID convert(String val)
  {
    for (int __i = 0; __i < __values.length; ++__i)
    {
      if (__values[__i].toString().equals(val))
        return(__values[__i]);
    }
    return null;
  }

  public int value()
  {
    return __value;
  }
  
  public String toString()
  {
    return __T;
  }
}
