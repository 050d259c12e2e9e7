/*
 * Stand-in for the wtlogin client's ticket record: what a sign-in hands out (WtloginManager,
 * stand-in): the A2 ticket and the session key.
 */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
    public byte[] _A2;
    public byte[] _sKey;
}
