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

  public GLEventListener(ActivityMain activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    Bundle data = msg.getData();
    AndroidPay.BuyGoods(this.activity, data.getString("account"), data.getString("userKey"),
        data.getString("sessionId"), data.getString("sessionType"), data.getString("zoneId"),
        data.getString("pf"), data.getString("pfKey"), data.getString("tokenUrl"),
        data.getInt("goodsID"), this.activity);
  }
}
