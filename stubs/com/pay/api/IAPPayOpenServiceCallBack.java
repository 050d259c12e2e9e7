/*
 * Stand-in for the payment service's callback for subscriptions (the service is not here).
 * ActivityMain implements it; nothing here sells a subscription, so the stand-in never calls it.
 */
package com.pay.api;

public interface IAPPayOpenServiceCallBack
{
  void PayOpenServiceCallBack(APPayResponseInfo info);

  void PayOpenServiceNeedLogin();
}
