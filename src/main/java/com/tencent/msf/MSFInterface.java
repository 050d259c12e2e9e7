/*
 * Turns login and token callbacks from the account manager into Android messages. The constructor
 * registers this object with the AccountManager for its context. Each LoginCallback method packs
 * its arguments into a Message, giving it its own what code and putting values in obj or the data
 * bundle, then posts it to a CallbackHandler built on this object. dispatchLogin is the entry
 * point that drives the manager itself. The static native methods take the same arguments as the
 * callbacks.
 */
package com.tencent.msf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qphone.base.remote.SimpleAccount;

public class MSFInterface
  implements LoginCallback
{
  private Context context;
  /**
   * This field is set before the constructor body runs, so the handler already exists when the
   * constructor registers this object for callbacks.
   */
  private Handler handler = new CallbackHandler(this);

  public MSFInterface(Context context)
  {
    this.context = context;
    getAccountManager().registerCallback(this);
  }

  /**
   * Returns the given array, or a new zero-length array for null, so callers never get null back.
   */
  final byte[] nonNullBytes(byte[] bytes)
  {
    if (bytes == null)
      bytes = new byte[0];
    return bytes;
  }

  /**
   * Ignores first and returns second unchanged.
   */
  final String pickSecond(String first, String second)
  {
    return second;
  }

  /**
   * Returns the given text, or the empty string when it is null.
   */
  final String nonNullString(String text)
  {
    if (text == null)
      text = "";
    return text;
  }

  public static native void ufoOnChangeTokenContentError(String errorMsg);

  public static native void ufoOnChangeTokenSucc(byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5, String info);

  public static native void ufoOnLoginFailed(String uin, int errorCode, String errorMsg);

  public static native void ufoOnLoginPassError(String uin, String errorMsg);

  public static native void ufoOnLoginRecvVerifyCode(String uin, byte[] verifyCode, String info);

  public static native void ufoOnLoginSucc(SimpleAccount account);

  public static native void ufoOnLoginTimeout(String uin);

  public static native void ufoOnRefreshSidSucc(String uin);

  public static native void ufoOnSendChangeTokenException(String info);

  public static native void ufoOnSendLoginMsgError(String uin, int errorCode, String errorMsg);

  /**
   * Fetches the manager through AccountManager.getInstance with the stored context on every call;
   * nothing is cached here.
   */
  public AccountManager getAccountManager()
  {
    return AccountManager.getInstance(this.context);
  }

  /**
   * Either saves the token or clears a logged-in account. With withToken or forceSave set, the
   * token is saved under the uin as decimal text. Otherwise the account is looked up into the
   * static AccountManager.currentAccount. If that account is logged in, its login state and
   * session are cleared and the token is not saved. If not, the method calls itself once with
   * forceSave true, which takes the save branch. Any exception is printed and swallowed.
   */
  public void dispatchLogin(long uin, byte[] token, boolean withToken, boolean forceSave)
  {
    try
    {
      // Runs on every call, including the recursive one.
      AccountManager.init();
      if ((withToken) || (forceSave))
      {
        String uinText = Long.toString(uin);
        getAccountManager().saveToken(uinText, token);
        return;
      }
      AccountManager.currentAccount = getAccountManager().getAccount(uin);
      if ((AccountManager.currentAccount != null) && (AccountManager.currentAccount.isLogined()))
      {
        getAccountManager().clearLoginState(Long.toString(uin));
        getAccountManager().clearSession(Long.toString(uin));
        return;
      }
      // No logged-in account yet: retry and store the token instead
      dispatchLogin(uin, token, withToken, true);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  @Override
  public void onLoginSucc(SimpleAccount account)
  {
    // Code 8 carries the SimpleAccount as obj and leaves the bundle empty.
    Message message = this.handler.obtainMessage();
    message.what = 8;
    message.obj = account;
    this.handler.sendMessage(message);
  }

  @Override
  public void onLoginTimeout(String uin)
  {
    Message message = this.handler.obtainMessage();
    message.what = 2;
    message.getData().putString("key_uin", uin);
    this.handler.sendMessage(message);
  }

  @Override
  public void onChangeTokenSucc(byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5, String info)
  {
    Message message = this.handler.obtainMessage();
    // Code 9 carries all five arrays and the info text in the bundle, each under its own key.
    message.what = 9;
    message.getData().putByteArray("key_data1", data1);
    message.getData().putByteArray("key_data2", data2);
    message.getData().putByteArray("key_data3", data3);
    message.getData().putByteArray("key_data4", data4);
    message.getData().putByteArray("key_data5", data5);
    message.getData().putString("key_info", info);
    this.handler.sendMessage(message);
  }

  @Override
  public void onRefreshSidSucc(String uin)
  {
    Message message = this.handler.obtainMessage();
    message.what = 5;
    message.getData().putString("key_uin", uin);
    this.handler.sendMessage(message);
  }

  @Override
  public void onChangeTokenContentError(String errorMsg)
  {
    Message message = this.handler.obtainMessage();
    message.what = 6;
    message.getData().putString("key_error_msg", errorMsg);
    this.handler.sendMessage(message);
  }

  @Override
  public void onLoginFailed(String uin, int errorCode, String errorMsg)
  {
    Message message = this.handler.obtainMessage();
    // Codes 1 and 3 use the same three keys; only the what code tells a login failure from a send
    // error.
    message.what = 1;
    message.getData().putString("key_uin", uin);
    message.getData().putInt("key_error_code", errorCode);
    message.getData().putString("key_error_msg", errorMsg);
    this.handler.sendMessage(message);
  }

  @Override
  public void onSendLoginMsgError(String uin, int errorCode, String errorMsg)
  {
    Message message = this.handler.obtainMessage();
    message.what = 3;
    message.getData().putString("key_uin", uin);
    message.getData().putInt("key_error_code", errorCode);
    message.getData().putString("key_error_msg", errorMsg);
    this.handler.sendMessage(message);
  }

  @Override
  public void onLoginPassError(String uin, String errorMsg)
  {
    Message message = this.handler.obtainMessage();
    message.what = 4;
    message.getData().putString("key_uin", uin);
    message.getData().putString("key_error_msg", errorMsg);
    this.handler.sendMessage(message);
  }

  @Override
  public void onLoginRecvVerifyCode(String uin, byte[] verifyCode, String info)
  {
    Message message = this.handler.obtainMessage();
    message.what = 7;
    // The verify code bytes go in obj; the uin and info go in the bundle.
    message.obj = verifyCode;
    message.getData().putString("key_uin", uin);
    message.getData().putString("key_info", info);
    this.handler.sendMessage(message);
  }

  @Override
  public void onSendChangeTokenException(String info)
  {
    Message message = this.handler.obtainMessage();
    // Unlike the other text callbacks, code 10 puts its string in obj rather than in the bundle.
    message.what = 10;
    message.obj = info;
    this.handler.sendMessage(message);
  }
}
