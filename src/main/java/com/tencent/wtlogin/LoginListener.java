package com.tencent.wtlogin;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.util;

/**
 * Receives the sign-in client's answers for LoginInterface: a ticket goes to handleSigInfo, a
 * verify picture to the game. A failed sign-in is only logged.
 */
public class LoginListener implements WtloginListener {
    private final LoginInterface loginInterface;

    public LoginListener(LoginInterface loginInterface) {
        this.loginInterface = loginInterface;
    }

    @Override
    public void OnGetSt(String uin, WUserSigInfo sigInfo, int ret, String errMsg) {
        if (ret == 0) {
            this.loginInterface.handleSigInfo(uin, sigInfo);
        } else {
            util.LOGI("sign-in of " + uin + " failed: " + ret + " " + errMsg);
        }
    }

    @Override
    public void OnVerifyPicture(String uin, byte[] picture, String prompt) {
        LoginInterface.NotifyVerifyCode(picture, Long.parseLong(uin));
    }
}
