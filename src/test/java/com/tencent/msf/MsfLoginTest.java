/*
 * Drives the login requests the game sends through ufoRequestAction and reads back, from the game
 * library's log, which login callbacks reached their natives and in what order. request hashes the
 * password to MD5 as signed ints, calls filters the log to the login family, last takes its newest
 * entry and shownCode turns the verify picture's numbers back into characters.
 */
package com.tencent.msf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.main.RunningGame;
import com.tencent.qphone.base.remote.SimpleAccount;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libqqgame.GameLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MsfLoginTest
{
  private RunningGame game = RunningGame.start();

  @After
  public void closeGame()
  {
    this.game.close();
  }

  private void request(int model, String[] strings, String password) throws Exception
  {
    // Requests without a password, such as models 2 and 3 below, send null instead of a digest.
    int[] md5 = null;
    if (password != null)
    {
      byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
      md5 = new int[digest.length];
      // Each byte widens with its sign, so entries range from -128 to 127; a digest byte 0xE5
      // becomes -27.
      for (int i = 0; i < digest.length; i++)
        md5[i] = digest[i];
    }
    this.game.jni().ufoRequestAction(model, strings, md5);
    // Runs what the request queued on the main looper, so its callbacks are logged before they are
    // read.
    this.game.idle();
  }

  /** The calls of MSFInterface's natives that the game library received. */
  private static List<String> calls()
  {
    List<String> calls = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLibrary.TAG))
      if (item.msg.matches("ufoOn(Login|SendLogin|RefreshSid|ChangeToken|SendChangeToken).*"))
        calls.add(item.msg);
    return calls;
  }

  private static String last()
  {
    List<String> calls = calls();
    // Fails with an index error when no login callback was recorded.
    return calls.get(calls.size() - 1);
  }

  /** The code of the picture last sent to 10009 (the stand-in's picture is the code's characters). */
  private static String shownCode()
  {
    String call = last();
    assertTrue(call, call.startsWith("ufoOnLoginRecvVerifyCode(10009, ["));
    StringBuilder code = new StringBuilder();
    // The numbers between the first brackets are read one by one as character codes, so [65, 66]
    // yields AB.
    for (String b : call.substring(call.indexOf('[') + 1, call.indexOf(']')).split(", "))
      code.append((char) Integer.parseInt(b));
    return code.toString();
  }

  @Test
  public void passwordLoginReachesTheGameAndALoggedInAccountIsCleared() throws Exception
  {
    request(1, new String[] { "10001", "false", "false" }, "secret");
    assertTrue(last().startsWith("ufoOnLoginSucc(10001, "));
    SimpleAccount account = AccountManager.getInstance(this.game.activity).getAccount(10001);
    // The account object was fetched after the first login; a second login must leave that same
    // object logged out with no sid.
    request(1, new String[] { "10001", "false", "false" }, "secret");
    assertFalse(account.isLogined());
    assertNull(account.getSid());
  }

  @Test
  public void verifyPictureIsRefreshedAndItsCodeChecked() throws Exception
  {
    request(1, new String[] { "10009", "false", "false" }, "secret");
    String first = shownCode();
    request(3, new String[] { "10009" }, null);
    String second = shownCode();
    assertNotEquals(first, second);
    // The first code, since replaced by the refresh, must now be rejected.
    request(2, new String[] { "10009", first }, null);
    assertEquals("ufoOnLoginFailed(10009, 1, wrong verify code)", last());
    // A new login shows a new picture, whose code is then accepted.
    request(1, new String[] { "10009", "false", "false" }, "secret");
    request(2, new String[] { "10009", shownCode() }, null);
    assertTrue(last().startsWith("ufoOnLoginSucc(10009, "));
  }

  @Test
  public void eachCallbackReachesItsNative()
  {
    // The callbacks are called directly, with nulls where values could go: null arrays arrive as
    // [], the null in onLoginPassError as an empty field and onSendChangeTokenException(null) with
    // no argument.
    MSFInterface msf = new MSFInterface(this.game.activity);
    msf.onLoginFailed("1", 11, "failed");
    msf.onLoginTimeout("2");
    msf.onSendLoginMsgError("3", 33, "not sent");
    msf.onLoginPassError("4", null);
    msf.onRefreshSidSucc("5");
    msf.onChangeTokenContentError("bad token");
    msf.onLoginRecvVerifyCode("6", null, "look");
    msf.onLoginSucc(new SimpleAccount("7"));
    msf.onChangeTokenSucc(new byte[] {1}, null, new byte[] {3}, null, null, "changed");
    msf.onSendChangeTokenException(null);
    this.game.idle();
    assertEquals(Arrays.asList("ufoOnLoginFailed(1, 11, failed)", "ufoOnLoginTimeout(2)",
        "ufoOnSendLoginMsgError(3, 33, not sent)", "ufoOnLoginPassError(4, )", "ufoOnRefreshSidSucc(5)",
        "ufoOnChangeTokenContentError(bad token)", "ufoOnLoginRecvVerifyCode(6, [], look)", "ufoOnLoginSucc(7, null)",
        "ufoOnChangeTokenSucc([1], [], [3], [], [], changed)", "ufoOnSendChangeTokenException()"), calls());
  }
}
