package com.tencent.msf;

import com.tencent.qphone.base.remote.SimpleAccount;

/**
 * The answers of the MSF sign-in client (AccountManager) to the one who registered for them.
 */
public interface LoginCallback
{
  void onChangeTokenContentError(String errorMsg);

  void onChangeTokenSucc(byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5, String info);

  void onLoginFailed(String uin, int errorCode, String errorMsg);

  void onLoginPassError(String uin, String errorMsg);

  void onLoginRecvVerifyCode(String uin, byte[] verifyCode, String info);

  void onLoginSucc(SimpleAccount account);

  void onLoginTimeout(String uin);

  void onRefreshSidSucc(String uin);

  void onSendChangeTokenException(String info);

  void onSendLoginMsgError(String uin, int errorCode, String errorMsg);
}
