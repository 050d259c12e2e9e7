/*
 * Sends the game's purchase request through the JNI interface of a freshly started ActivityMain
 * and checks where it goes: to AndroidPay, whose unpaid answer reaches the game library, or, with
 * an empty session id, to a message logged by the activity with no callback.
 */
package com.tencent.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pay.AndroidPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
  private RunningGame game = RunningGame.start();

  @After
  public void closeGame()
  {
    this.game.close();
  }

  private void buy(String sessionId)
  {
    this.game.jni().PayGoodsRequest(10001L, "key", sessionId, "st", "3", "pf", "pfkey", "http%3A%2F%2Ftoken%3Fa%3D1", 7);
    // Runs what the request queued on the main looper, so its answers are logged before the
    // asserts read them.
    this.game.idle();
  }

  @Test
  public void purchaseReachesThePaymentServiceAndItsAnswerTheGame()
  {
    buy("session");
    assertEquals("BuyGoods(10001, key, session, st, 3, pf, pfkey, http://token?a=1, 7) offer YOUR_OFFER_ID env release",
        ShadowLog.getLogsForTag("AndroidPay").get(0).msg);
    assertTrue(RunningGame.recorded("NotifyPayCB(" + AndroidPay.RESULT_UNPAID + ", "));
  }

  @Test
  public void expiredLoginReachesTheActivity()
  {
    buy("");
    assertEquals("登录票据过期，请重新登录", ShadowLog.getLogsForTag("ActivtyMain").get(0).msg);
    assertTrue(!RunningGame.recorded("NotifyPayCB"));
  }
}
