/*
 * Connects an Android activity to a WtloginManager and hands login results to native code. The
 * constructor builds the shared static manager from the application context, configures it and
 * registers a listener bound to this instance. The other methods start requests on that manager,
 * while handleSigInfo and queryBasicUserInfo pass a uin and key string to the native NotifyUinSkey
 * and log its boolean result.
 */
package com.tencent.wtlogin;

import android.app.Activity;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.util;

public class LoginInterface {
    /**
     * Shared by every instance; each constructor replaces it, so all methods use the manager of
     * the most recently constructed LoginInterface.
     */
    public static WtloginManager manager = null;
    WtloginListener listener = new LoginListener(this);

    public LoginInterface(Activity activity) {
        LoginInterface.manager = new WtloginManager(activity.getApplicationContext());
        LoginInterface.manager.InitShareService();
        LoginInterface.manager.SetTkTimeOut(1800L);
        LoginInterface.manager.SetListener(this.listener);
    }

    public void handleSigInfo(String uin, WUserSigInfo sigInfo) {
        byte[] sKey = sigInfo._sKey;
        // The key bytes become a string in the platform default charset, and uin must be decimal
        // or Long.parseLong throws NumberFormatException.
        util.LOGI(String.valueOf(LoginInterface.NotifyUinSkey(new String(sKey), Long.parseLong(uin))));
    }

    public static native boolean NotifyPayCB(int result, String message);

    public static native boolean NotifyUinSkey(String skey, long uin);

    public static native boolean NotifyVerifyCode(byte[] picture, long uin);

    public void queryBasicUserInfo(String uin, int flags) {
        WloginSimpleInfo info = new WloginSimpleInfo();
        LoginInterface.manager.GetBasicUserInfo(uin, info);
        util.LOGI(String.valueOf(LoginInterface.NotifyUinSkey("", info._uin)));
    }

    public void checkPictureAndGetSt(String uin, byte[] code) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        LoginInterface.manager.CheckPictureAndGetSt(uin, code, sigInfo, 0);
    }

    public void refreshPictureData(String uin) {
        LoginInterface.manager.RefreshPictureData(uin, 0);
    }

    public void fetchSigWithPasswdMd5(String account, String passwdMd5, long appId) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        LoginInterface.manager.GetStWithPasswdMd5(account, appId, passwdMd5, sigInfo, 0);
    }
}
