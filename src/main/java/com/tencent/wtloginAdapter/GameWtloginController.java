/*
 * Bridges native game code and the WtloginHolder singleton in both directions. Construction
 * initialises the holder with the application context, then registers this controller as its
 * callback. Request methods such as loginWithPassword and submitSmsCode forward to the holder, and
 * the callback methods pass results to the native Notify methods, turning string uins into longs.
 * On success, the native side receives the app id, the version and both keys, read from
 * WtloginHolder's static fields.
 */
package com.tencent.wtloginAdapter;

import android.app.Activity;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class GameWtloginController implements WtloginCallback {
    public static native boolean NotifyLoginFailed(long uin, int errorCode, String errorMsg);

    public static native boolean NotifyLoginRecvVerifyCode(long uin, byte[] picture, String prompt);

    public static native boolean NotifyLoginSucc(long uin, String appId, byte[] primaryKey, byte[] secondaryKey, String appVersion);

    public void cancelLogin() {
        this.getWtlogin().cancelLogin();
    }

    public void checkPicture(String uin, byte[] code) {
        this.getWtlogin().checkPicture(uin, code);
    }

    public GameWtloginController(Activity activity) {
        WtloginHolder.init(activity.getApplicationContext());
        WtloginHolder.getInstance().setCallback(this);
    }

    public static String getAppId() {
        return WtloginHolder.appId;
    }

    public static String getAppVersion() {
        return WtloginHolder.appVersion;
    }

    /**
     * Returns the holder's array itself, not a copy, so changes made by a caller reach the shared
     * static field.
     */
    public static byte[] getPrimaryKey() {
        return WtloginHolder.primaryKey;
    }

    public static byte[] getSecondaryKey() {
        return WtloginHolder.secondaryKey;
    }

    public WtloginHolder getWtlogin() {
        return WtloginHolder.getInstance();
    }

    public void loginWithPassword(String account, String password) {
        this.getWtlogin().loginWithPassword(account, true, password);
    }

    @Override
    public void onLoginFailed(String uin, int errorCode, String errorMsg) {
        // uin must be a decimal number, or Long.parseLong throws NumberFormatException before
        // native code is told; the native boolean result is ignored.
        GameWtloginController.NotifyLoginFailed(Long.parseLong(uin), errorCode, errorMsg);
    }

    @Override
    public void onLoginSucc(WloginSimpleInfo info) {
        GameWtloginController.NotifyLoginSucc(info._uin, GameWtloginController.getAppId(), GameWtloginController.getPrimaryKey(), GameWtloginController.getSecondaryKey(), GameWtloginController.getAppVersion());
    }

    @Override
    public void onRecvVerifyCode(String uin, byte[] picture, String prompt) {
        GameWtloginController.NotifyLoginRecvVerifyCode(Long.parseLong(uin), picture, prompt);
    }

    public void refreshPictureData(String uin) {
        this.getWtlogin().refreshPictureData(uin);
    }

    public void submitPictureCode(String uin, byte[] code) {
        this.getWtlogin().submitPictureCode(uin, code);
    }

    public void submitSmsCode(byte[] code) {
        this.getWtlogin().submitSmsCode(code);
    }
}
