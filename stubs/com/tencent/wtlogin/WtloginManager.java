/*
 * Stand-in for the wtlogin sign-in client. It reaches no service: it answers from its input, at
 * once, through the listener set on it. Its rules:
 * - A password MD5 is empty when it has no bytes, only zero bytes (what JNIInterface puts for a
 *   missing one) or is the MD5 of empty text: refused (ERROR_PASSWORD).
 * - An account's password is the first one it signs in with on this client; another one later is
 *   wrong (ERROR_PASSWORD).
 * - An account whose number ends in 9 must also type the code of a verify picture
 *   (OnVerifyPicture). A refresh hands out a new picture; the right code (any letter case) signs
 *   in, a wrong one ends the login (ERROR_CODE); CancelRequest ends every login that waits for a
 *   code. A picture is the code's own characters: the stand-in draws no image.
 * - Signing in hands out an A2 ticket, the text "<uin>:<secret>", and a session key. A ticket
 *   sign-in (GetStWithA2) accepts a ticket of that form and refuses any other (ERROR_TICKET, for
 *   account 0).
 */
package com.tencent.wtlogin;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class WtloginManager {
    private static final int ERROR_PASSWORD = 1;
    private static final int ERROR_CODE = 2;
    private static final int ERROR_NO_LOGIN = 3;
    private static final int ERROR_TICKET = 4;

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private WtloginListener listener;

    public WtloginManager(Context context) {
    }

    /** Shares tickets with the other apps of the device; the stand-in shares none. */
    public void InitShareService() {
    }

    /** How long a ticket lasts; the stand-in's tickets do not expire. */
    public void SetTkTimeOut(long seconds) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void GetBasicUserInfo(String uin, WloginSimpleInfo info) {
        info._uin = Long.parseLong(uin);
    }

    public void GetStWithPasswdMd5(String account, long appId, String passwdMd5, WUserSigInfo sigInfo, int flags) {
        if (isEmpty(passwdMd5.getBytes(StandardCharsets.ISO_8859_1))) {
            this.listener.OnGetSt(account, null, ERROR_PASSWORD, "empty password");
            return;
        }
        String known = this.passwords.putIfAbsent(account, passwdMd5);
        if (known != null && !known.equals(passwdMd5)) {
            this.listener.OnGetSt(account, null, ERROR_PASSWORD, "wrong password");
        } else if (account.endsWith("9")) {
            sendPicture(account);
        } else {
            signIn(account, sigInfo);
        }
    }

    public void GetStWithA2(byte[] a2, long appId, WUserSigInfo sigInfo) {
        String ticket = new String(a2, StandardCharsets.ISO_8859_1);
        if (ticket.matches("\\d+:.+")) {
            signIn(ticket.substring(0, ticket.indexOf(':')), sigInfo);
        } else {
            this.listener.OnGetSt("0", null, ERROR_TICKET, "ticket refused");
        }
    }

    public void CheckPictureAndGetSt(String uin, byte[] code, WUserSigInfo sigInfo, int flags) {
        String expected = this.codes.remove(uin);
        if (expected == null) {
            this.listener.OnGetSt(uin, null, ERROR_NO_LOGIN, "no login under way");
        } else if (expected.equalsIgnoreCase(new String(code, StandardCharsets.ISO_8859_1))) {
            signIn(uin, sigInfo);
        } else {
            this.listener.OnGetSt(uin, null, ERROR_CODE, "wrong verify code");
        }
    }

    public void RefreshPictureData(String uin, int flags) {
        if (this.codes.containsKey(uin)) {
            sendPicture(uin);
        } else {
            this.listener.OnGetSt(uin, null, ERROR_NO_LOGIN, "no login under way");
        }
    }

    /** Ends the logins that wait for a picture's code. */
    public void CancelRequest() {
        this.codes.clear();
    }

    private void signIn(String uin, WUserSigInfo sigInfo) {
        sigInfo._A2 = (uin + ":" + secret()).getBytes(StandardCharsets.ISO_8859_1);
        sigInfo._sKey = secret().getBytes(StandardCharsets.ISO_8859_1);
        this.listener.OnGetSt(uin, sigInfo, 0, "");
    }

    /** A new code of four letters, another than the last one. */
    private void sendPicture(String uin) {
        String code;
        do {
            char[] letters = new char[4];
            for (int i = 0; i < letters.length; i++) {
                letters[i] = (char) ('A' + this.random.nextInt(26));
            }
            code = new String(letters);
        } while (code.equals(this.codes.get(uin)));
        this.codes.put(uin, code);
        this.listener.OnVerifyPicture(uin, code.getBytes(StandardCharsets.ISO_8859_1), "type the code in the picture");
    }

    private String secret() {
        return Long.toHexString(this.random.nextLong() | Long.MIN_VALUE);
    }

    private static boolean isEmpty(byte[] password) {
        boolean zero = true;
        for (byte b : password) {
            zero &= b == 0;
        }
        try {
            return zero || Arrays.equals(password, MessageDigest.getInstance("MD5").digest(new byte[0]));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
