package com.tencent.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pay.AndroidPay;

/**
 * The handler that the render thread hands out. JNIInterface.PayGoodsRequest sends it the goods to
 * buy; the payment service answers the activity through IAPPayGameServiceCallBack.
 */
public class GLEventListener extends Handler
{
  private ActivityMain activity;

  public GLEventListener(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    AndroidPay.BuyGoods(this.activity, localBundle.getString("account"), localBundle.getString("userKey"),
        localBundle.getString("sessionId"), localBundle.getString("sessionType"), localBundle.getString("zoneId"),
        localBundle.getString("pf"), localBundle.getString("pfKey"), localBundle.getString("tokenUrl"),
        localBundle.getInt("goodsID"), this.activity);
  }
}
