package com.tencent.msf;

import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * The application's helper callbacker, which the MSF client asks for when it starts.
 */
class BaseHelperCallbacker implements HelperCallbacker
{
  private final BaseApplicationImpl application;

  BaseHelperCallbacker(BaseApplicationImpl application)
  {
    this.application = application;
  }
}
