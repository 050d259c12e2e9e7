/*
 * Stand-in for the payment service's callback for goods bought in the game (the service is not
 * here).
 */
package com.pay.api;

public interface IAPPayGameServiceCallBack
{
  void PayGameServiceCallBack(APPayResponseInfo info);

  void PayGameNeedLogin();
}
