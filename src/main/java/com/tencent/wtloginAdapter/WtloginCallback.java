/*
 * Receives WtloginHolder's login outcomes: a failure with code and message, a success with user
 * info, or a verify picture.
 */
package com.tencent.wtloginAdapter;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/**
 * What WtloginHolder tells of a login.
 */
public interface WtloginCallback {
    void onLoginFailed(String uin, int errorCode, String errorMsg);

    void onLoginSucc(WloginSimpleInfo info);

    void onRecvVerifyCode(String uin, byte[] picture, String prompt);
}
