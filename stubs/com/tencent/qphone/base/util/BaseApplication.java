/*
 * Stand-in for the MSF SDK's application base class. The MSF client starts with the application:
 * it asks the application for its app id, its helper callbacker and the sub-services to start,
 * and keeps what it got (the stand-in reaches no service).
 */
package com.tencent.qphone.base.util;

import android.app.Application;

import java.util.ArrayList;

public abstract class BaseApplication extends Application
{
  /** What the MSF client was given when it started. */
  public int msfAppid;
  public HelperCallbacker msfHelperCallbacker;
  public ArrayList msfSubServices;
  public boolean validateMode;

  public abstract int getAppid();

  public abstract HelperCallbacker getHelpCallbacker();

  public abstract ArrayList needInitSubServie();

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.msfAppid = getAppid();
    this.msfHelperCallbacker = getHelpCallbacker();
    this.msfSubServices = needInitSubServie();
  }

  public void setValidateMode(boolean enabled)
  {
    this.validateMode = enabled;
  }
}
