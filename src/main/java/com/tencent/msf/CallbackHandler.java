/*
 * Runs MSFInterface's callbacks on the main thread, turning each message's bundle and obj into the
 * arguments of the matching native call. The strings and integer it shares across cases are read
 * before the switch. That way a missing key gives "" (or 0 for the error code), whichever code
 * follows.
 */
package com.tencent.msf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qphone.base.remote.SimpleAccount;

/**
 * Hands MSFInterface's callbacks to the game: each what code (1 to 10) goes to its native ufoOn*.
 * A value that the message does not carry goes as an empty string or array.
 */
class CallbackHandler extends Handler
{
  private final MSFInterface msf;

  CallbackHandler(MSFInterface msf)
  {
    // The main looper makes every callback to the game run on the UI thread, whatever thread
    // posted it.
    super(Looper.getMainLooper());
    this.msf = msf;
  }

  @Override
  public void handleMessage(Message message)
  {
    Bundle data = message.getData();
    // Each of these is read even when the code does not use it. For example, what 2 uses only uin.
    String uin = this.msf.nonNullString(data.getString("key_uin"));
    int errorCode = data.getInt("key_error_code");
    String errorMsg = this.msf.nonNullString(data.getString("key_error_msg"));
    String info = this.msf.nonNullString(data.getString("key_info"));
    switch (message.what)
    {
    case 1:
      MSFInterface.ufoOnLoginFailed(uin, errorCode, errorMsg);
      break;
    case 2:
      MSFInterface.ufoOnLoginTimeout(uin);
      break;
    case 3:
      MSFInterface.ufoOnSendLoginMsgError(uin, errorCode, errorMsg);
      break;
    case 4:
      MSFInterface.ufoOnLoginPassError(uin, errorMsg);
      break;
    case 5:
      MSFInterface.ufoOnRefreshSidSucc(uin);
      break;
    case 6:
      MSFInterface.ufoOnChangeTokenContentError(errorMsg);
      break;
    case 7:
      // The verify code comes in obj, not in the bundle. A null obj goes on as an empty array.
      MSFInterface.ufoOnLoginRecvVerifyCode(uin, this.msf.nonNullBytes((byte[]) message.obj), info);
      break;
    case 8:
      // The account is passed on as it is, with no null check.
      MSFInterface.ufoOnLoginSucc((SimpleAccount) message.obj);
      break;
    case 9:
      MSFInterface.ufoOnChangeTokenSucc(this.msf.nonNullBytes(data.getByteArray("key_data1")), this.msf.nonNullBytes(data.getByteArray("key_data2")),
          this.msf.nonNullBytes(data.getByteArray("key_data3")), this.msf.nonNullBytes(data.getByteArray("key_data4")),
          this.msf.nonNullBytes(data.getByteArray("key_data5")), info);
      break;
    case 10:
      MSFInterface.ufoOnSendChangeTokenException(this.msf.nonNullString((String) message.obj));
      break;
    // Unknown codes are dropped.
    default:
      break;
    }
  }
}
