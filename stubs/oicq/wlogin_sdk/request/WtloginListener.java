/*
 * Stand-in for the wtlogin client's listener: how WtloginManager (stand-in) answers a sign-in.
 */
package oicq.wlogin_sdk.request;

public interface WtloginListener {
    /** A sign-in ended: ret 0 with the tickets in sigInfo, or an error code and message (sigInfo null). */
    void OnGetSt(String uin, WUserSigInfo sigInfo, int ret, String errMsg);

    /** The sign-in waits for the code shown in the picture. */
    void OnVerifyPicture(String uin, byte[] picture, String prompt);
}
