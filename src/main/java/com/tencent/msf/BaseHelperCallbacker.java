package com.tencent.msf;

import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * The application's helper callbacker, which the MSF client asks for when it starts.
 */
class BaseHelperCallbacker implements HelperCallbacker
{
  BaseHelperCallbacker(BaseApplicationImpl application)
  {
  }
}
