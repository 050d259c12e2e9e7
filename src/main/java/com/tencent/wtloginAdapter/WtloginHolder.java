/*
 * Wraps one WtloginManager behind a static singleton, which init must create before getInstance
 * returns anything but null. Each login method sends its request with the numeric appId set by
 * init and a fresh WUserSigInfo. The manager's answer comes back through the listener installed in
 * the constructor, which forwards it to the callback. On success the listener first stores the A2
 * ticket and session key in the static fields, then fills basic user info and reports it.
 * setCallback must be called before any answer arrives, because the listener calls the callback
 * without a null check.
 */
package com.tencent.wtloginAdapter;

import android.content.Context;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qqgame.qqhlupwvga.BuildConfig;
import com.tencent.wtlogin.WtloginManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/**
 * The game's adapter over the wtlogin client: it holds this app's id and version and the keys of
 * the last login (the A2 ticket and the session key), and turns the client's answers into
 * WtloginCallback calls.
 */
public class WtloginHolder {
    /**
     * Set by init. Every login call parses appId with Long.parseLong, so it must be numeric and
     * init must already have run.
     */
    public static String appId;
    public static String appVersion;
    /**
     * These are overwritten only on a successful login; a failed one leaves the previous keys in
     * place.
     */
    public static byte[] primaryKey;
    public static byte[] secondaryKey;

    private static WtloginHolder instance;

    private final WtloginManager manager;
    private WtloginCallback callback;

    private WtloginHolder(Context context) {
        this.manager = new WtloginManager(context);
        this.manager.SetListener(new WtloginListener() {
            @Override
            public void OnGetSt(String uin, WUserSigInfo sigInfo, int ret, String errMsg) {
                if (ret != 0) {
                    WtloginHolder.this.callback.onLoginFailed(uin, ret, errMsg);
                    return;
                }
                primaryKey = sigInfo._A2;
                secondaryKey = sigInfo._sKey;
                // GetBasicUserInfo fills this object for uin before it is handed to onLoginSucc.
                WloginSimpleInfo info = new WloginSimpleInfo();
                WtloginHolder.this.manager.GetBasicUserInfo(uin, info);
                WtloginHolder.this.callback.onLoginSucc(info);
            }

            @Override
            public void OnVerifyPicture(String uin, byte[] picture, String prompt) {
                WtloginHolder.this.callback.onRecvVerifyCode(uin, picture, prompt);
            }
        });
    }

    public static void init(Context context) {
        // The cast needs the application context to be a BaseApplication; its numeric app id is
        // kept as a string.
        appId = String.valueOf(((BaseApplication) context.getApplicationContext()).getAppid());
        appVersion = BuildConfig.VERSION_NAME;
        instance = new WtloginHolder(context);
    }

    public static WtloginHolder getInstance() {
        return instance;
    }

    public void setCallback(WtloginCallback callback) {
        this.callback = callback;
    }

    public void cancelLogin() {
        this.manager.CancelRequest();
    }

    /** Logs in with the password's MD5. */
    public void checkPicture(String uin, byte[] passwordMd5) {
        this.manager.GetStWithPasswdMd5(uin, Long.parseLong(appId), new String(passwordMd5, StandardCharsets.ISO_8859_1), new WUserSigInfo(), 0);
    }

    /** Logs in with the MD5 of the password as typed. */
    public void loginWithPassword(String account, boolean plainText, String password) {
        String passwordMd5;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // ISO-8859-1 maps each of the 16 digest bytes to one char with a code from 0 to 255,
            // so the string carries the raw digest rather than hex.
            passwordMd5 = new String(md5, StandardCharsets.ISO_8859_1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        this.manager.GetStWithPasswdMd5(account, Long.parseLong(appId), passwordMd5, new WUserSigInfo(), 0);
    }

    public void refreshPictureData(String uin) {
        this.manager.RefreshPictureData(uin, 0);
    }

    public void submitPictureCode(String uin, byte[] code) {
        this.manager.CheckPictureAndGetSt(uin, code, new WUserSigInfo(), 0);
    }

    /** Logs in with the A2 ticket that the game hall passed at launch. */
    public void submitSmsCode(byte[] a2Key) {
        this.manager.GetStWithA2(a2Key, Long.parseLong(appId), new WUserSigInfo());
    }
}
