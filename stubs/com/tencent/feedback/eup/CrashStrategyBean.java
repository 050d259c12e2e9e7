/*
 * Stand-in for the crash-report service's strategy (the service is not here): it keeps the
 * settings that ActivityMain makes.
 */
package com.tencent.feedback.eup;

/**
 * Keeps each crash-strategy setting in a field of its own; every setter only stores its argument
 * as given.
 */
public class CrashStrategyBean
{
  boolean merged;
  boolean storeCrashSdcard;
  int crashSdcardMaxSize;
  int maxStoredNum;
  int maxUploadNumGprs;
  int maxUploadNumWifi;
  int maxLogRow;
  String onlyLogTag;

  public void setMerged(boolean merged)
  {
    this.merged = merged;
  }

  public void setStoreCrashSdcard(boolean storeCrashSdcard)
  {
    this.storeCrashSdcard = storeCrashSdcard;
  }

  public void setCrashSdcardMaxSize(int crashSdcardMaxSize)
  {
    this.crashSdcardMaxSize = crashSdcardMaxSize;
  }

  public void setMaxStoredNum(int maxStoredNum)
  {
    this.maxStoredNum = maxStoredNum;
  }

  public void setMaxUploadNum_GPRS(int maxUploadNum)
  {
    this.maxUploadNumGprs = maxUploadNum;
  }

  public void setMaxUploadNum_Wifi(int maxUploadNum)
  {
    this.maxUploadNumWifi = maxUploadNum;
  }

  public void setMaxLogRow(int maxLogRow)
  {
    this.maxLogRow = maxLogRow;
  }

  public void setOnlyLogTag(String onlyLogTag)
  {
    this.onlyLogTag = onlyLogTag;
  }
}
