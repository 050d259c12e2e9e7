/*
 * Stand-in for the wtlogin client's basic user record (filled by WtloginManager.GetBasicUserInfo).
 */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
}
