/*
 * Stand-in for the MSF SDK's account record: the account number, whether it is logged in and the
 * session (sid) of its last sign-in. AccountManager (stand-in) keeps them.
 */
package com.tencent.qphone.base.remote;

public class SimpleAccount
{
  private final String uin;
  private boolean logined;
  private String sid;

  public SimpleAccount(String uin)
  {
    this.uin = uin;
  }

  public String getUin()
  {
    return this.uin;
  }

  public boolean isLogined()
  {
    return this.logined;
  }

  public void setLogined(boolean logined)
  {
    this.logined = logined;
  }

  public String getSid()
  {
    return this.sid;
  }

  public void setSid(String sid)
  {
    this.sid = sid;
  }
}
