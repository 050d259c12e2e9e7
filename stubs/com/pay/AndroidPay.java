/*
 * Stand-in for the payment service (the service is not here). It keeps its settings, logs each
 * purchase request under the tag "AndroidPay" and answers unpaid: a purchase fails with
 * RESULT_UNPAID unless a test's own call to setPaidForTest(true) has made it pay. A request
 * without a session is answered as an expired login.
 */
package com.pay;

import android.app.Activity;
import android.util.Log;

import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;

public class AndroidPay
{
  public static final int RESULT_PAID = 0;
  public static final int RESULT_UNPAID = -1;
  static Activity activity;
  static String offerId;
  static String env;
  static boolean logEnable;
  private static boolean paid = false;

  public static void Initialize(Activity activity)
  {
    AndroidPay.activity = activity;
  }

  public static void setOfferId(String offerId)
  {
    AndroidPay.offerId = offerId;
  }

  public static void setEnv(String env)
  {
    AndroidPay.env = env;
  }

  public static void setLogEnable(boolean logEnable)
  {
    AndroidPay.logEnable = logEnable;
  }

  /** Only tests call this: it makes the following purchases pay. */
  public static void setPaidForTest(boolean paid)
  {
    AndroidPay.paid = paid;
  }

  public static void BuyGoods(Activity activity, String account, String userKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String tokenUrl, int goodsId, IAPPayGameServiceCallBack callBack)
  {
    Log.i("AndroidPay", "BuyGoods(" + account + ", " + userKey + ", " + sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + pfKey + ", " + tokenUrl + ", " + goodsId + ") offer " + offerId + " env " + env);
    if (sessionId == null || sessionId.length() == 0)
    {
      callBack.PayGameNeedLogin();
      return;
    }
    APPayResponseInfo info = new APPayResponseInfo();
    info.resultCode = paid ? RESULT_PAID : RESULT_UNPAID;
    info.resultMsg = paid ? "paid" : "unpaid: no payment service";
    callBack.PayGameServiceCallBack(info);
  }
}
