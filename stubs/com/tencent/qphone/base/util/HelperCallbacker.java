/*
 * Stand-in for the MSF SDK's helper callbacker: what the application hands the MSF client when it
 * starts (BaseApplication). The stand-in client calls none of its members.
 */
package com.tencent.qphone.base.util;

public interface HelperCallbacker
{
}
