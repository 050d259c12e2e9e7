/*
 * Stand-in for the MSF sign-in client (its account manager). It reaches no service: it answers
 * from its input, at once, through the registered LoginCallback. Its rules:
 * - A password (the MD5 the game sends) is empty when it has no bytes or is the MD5 of empty
 *   text: refused (onLoginPassError).
 * - An account's password is the first one it signs in with here; another one later is wrong
 *   (onLoginPassError).
 * - An account whose number ends in 9 must also type the code of a verify picture
 *   (onLoginRecvVerifyCode). A refresh hands out a new picture; the right code (any letter case)
 *   signs in, a wrong one ends the login (onLoginFailed). A picture is the code's own characters:
 *   the stand-in draws no image.
 * - Signing in gives the account a new session (sid); it stays logged in until its login state is
 *   cleared.
 * The state lives as long as the application (a new application gets a new client).
 */
package com.tencent.msf;

import android.content.Context;

import com.tencent.qphone.base.remote.SimpleAccount;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountManager
{
  private static final int ERROR_WRONG_CODE = 1;
  private static final int ERROR_NO_LOGIN = 2;

  public static SimpleAccount currentAccount;
  private static AccountManager instance;

  private final Context context;
  private final Map<String, SimpleAccount> accounts = new HashMap<String, SimpleAccount>();
  private final Map<String, byte[]> passwords = new HashMap<String, byte[]>();
  private final Map<String, String> codes = new HashMap<String, String>();
  private final Random random = new Random();
  private LoginCallback callback;

  private AccountManager(Context context)
  {
    this.context = context;
  }

  public static synchronized AccountManager getInstance(Context context)
  {
    Context application = context.getApplicationContext();
    if ((instance == null) || (instance.context != application))
      instance = new AccountManager(application);
    return instance;
  }

  /** The client connects to its service here; the stand-in has none. */
  public static void init()
  {
  }

  public void registerCallback(LoginCallback callback)
  {
    this.callback = callback;
  }

  public SimpleAccount getAccount(long uin)
  {
    return this.accounts.get(Long.toString(uin));
  }

  public void saveToken(String uin, byte[] token)
  {
    if (isEmpty(token))
    {
      this.callback.onLoginPassError(uin, "empty password");
      return;
    }
    byte[] known = this.passwords.putIfAbsent(uin, token);
    if ((known != null) && !Arrays.equals(known, token))
      this.callback.onLoginPassError(uin, "wrong password");
    else if (uin.endsWith("9"))
      sendPicture(uin);
    else
      signIn(uin);
  }

  public void submitVerifyCode(String uin, String code)
  {
    String expected = this.codes.remove(uin);
    if (expected == null)
      this.callback.onLoginFailed(uin, ERROR_NO_LOGIN, "no login under way");
    else if (expected.equalsIgnoreCase(code))
      signIn(uin);
    else
      this.callback.onLoginFailed(uin, ERROR_WRONG_CODE, "wrong verify code");
  }

  public void refreshVerifyCode(String uin)
  {
    if (this.codes.containsKey(uin))
      sendPicture(uin);
    else
      this.callback.onLoginFailed(uin, ERROR_NO_LOGIN, "no login under way");
  }

  public void clearLoginState(String uin)
  {
    SimpleAccount account = this.accounts.get(uin);
    if (account != null)
      account.setLogined(false);
  }

  public void clearSession(String uin)
  {
    SimpleAccount account = this.accounts.get(uin);
    if (account != null)
      account.setSid(null);
  }

  private void signIn(String uin)
  {
    SimpleAccount account = this.accounts.computeIfAbsent(uin, SimpleAccount::new);
    account.setLogined(true);
    account.setSid(UUID.randomUUID().toString());
    this.callback.onLoginSucc(account);
  }

  /** A new code of four letters, another than the last one. */
  private void sendPicture(String uin)
  {
    String code;
    do
    {
      char[] letters = new char[4];
      for (int i = 0; i < letters.length; i++)
        letters[i] = (char) ('A' + this.random.nextInt(26));
      code = new String(letters);
    }
    while (code.equals(this.codes.get(uin)));
    this.codes.put(uin, code);
    this.callback.onLoginRecvVerifyCode(uin, code.getBytes(), "type the code in the picture");
  }

  private static boolean isEmpty(byte[] password)
  {
    try
    {
      return (password.length == 0) || Arrays.equals(password, MessageDigest.getInstance("MD5").digest(new byte[0]));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
