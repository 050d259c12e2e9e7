/*
 * Stand-in for the MSDK DNS resolver (com.tencent.msdk.dns): the members Global calls. It resolves
 * through the system resolver.
 */
package com.tencent.msdk.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver
{
  private static final MSDKDnsResolver instance = new MSDKDnsResolver();

  public static MSDKDnsResolver getInstance()
  {
    return instance;
  }

  /** The domain's address as text, or "" when it cannot be resolved. */
  public String getAddrByName(String domain)
  {
    try
    {
      return InetAddress.getByName(domain).getHostAddress();
    }
    catch (UnknownHostException e)
    {
      return "";
    }
  }
}
