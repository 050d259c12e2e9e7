/*
 * Stand-in for the payment service's result (the service is not here): a result code and its
 * message.
 */
package com.pay.api;

public class APPayResponseInfo
{
  public int resultCode;
  public String resultMsg;
}
