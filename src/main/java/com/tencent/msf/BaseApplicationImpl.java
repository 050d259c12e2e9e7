/*
 * Extends BaseApplication with fixed settings. It reports a constant app id, hands out a new
 * BaseHelperCallbacker on each request, lists no sub-services to initialize, and passes onCreate
 * and setValidateMode straight to the superclass.
 */
package com.tencent.msf;

import android.os.Handler;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.ArrayList;

public class BaseApplicationImpl extends BaseApplication
{
  Handler handler;
  String uin = "";

  public BaseApplicationImpl()
  {
    // The handler gets a reference back to this application when it is built.
    this.handler = new MessageHandler(this);
  }

  @Override
  public int getAppid()
  {
    return 537035032;
  }

  @Override
  public HelperCallbacker getHelpCallbacker()
  {
    return new BaseHelperCallbacker(this);
  }

  @Override
  public ArrayList needInitSubServie()
  {
    return new ArrayList();
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  @Override
  public void setValidateMode(boolean enabled)
  {
    super.setValidateMode(enabled);
  }
}
