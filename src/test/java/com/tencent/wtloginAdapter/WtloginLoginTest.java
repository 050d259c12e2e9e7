/*
 * Starts the game from launcher or hall intents and drives login through JNIInterface and
 * LoginInterface, reading results from the messages the game library logs under its tag. last
 * picks the latest login notification, and shownCode turns the byte list of a verify picture back
 * into the code to submit. Hall launches carry either a ticket or an account with an MD5 password.
 * The password test also checks that the login broadcast reaches only receivers that hold the
 * notification permission.
 */
package com.tencent.wtloginAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.jni.JNIInterface;
import com.tencent.main.RunningGame;
import com.tencent.wtlogin.LoginInterface;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libqqgame.GameLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WtloginLoginTest {
    private RunningGame game;

    @After
    public void closeGame() {
        // Every test starts a game, so game is always set here.
        this.game.close();
    }

    private JNIInterface start(Intent intent) {
        this.game = RunningGame.start(intent);
        return this.game.jni();
    }

    /** The last login native that the game library received. */
    private static String last() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLibrary.TAG)) {
            // The pattern also matches NotifyLoginRecvVerifyCode and NotifyLoginFailed; other log
            // lines leave the last match unchanged, and null comes back if nothing matches.
            last = item.msg.matches("Notify(Login|UinSkey|VerifyCode).*") ? item.msg : last;
        }
        return last;
    }

    /** The code of the picture last sent (the stand-in's picture is the code's characters). */
    private static String shownCode(String prefix) {
        String call = last();
        assertTrue(call, call.startsWith(prefix));
        StringBuilder code = new StringBuilder();
        // The numbers between the first '[' and the first ']' are character codes: "[49, 50]"
        // gives "12".
        for (String b : call.substring(call.indexOf('[') + 1, call.indexOf(']')).split(", ")) {
            code.append((char) Integer.parseInt(b));
        }
        return code.toString();
    }

    private static byte[] md5(String password) throws Exception {
        // MD5 of the UTF-8 bytes, 16 bytes long, the form that both KEY_CUR_PWD and LoginByPassMd5
        // receive in these tests.
        return MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN);
    }

    @Test
    public void loginReachesTheGame() {
        JNIInterface jni = start(launcher());
        jni.login(20001, "secret");
        // The success message lists the uin, 537035032, both keys as byte lists and a version
        // string.
        assertEquals("NotifyLoginSucc(20001, 537035032, " + Arrays.toString(GameWtloginController.getPrimaryKey()) + ", "
                + Arrays.toString(GameWtloginController.getSecondaryKey()) + ", 4.9.4)", last());
        // The primary key begins with the uin and a colon.
        assertTrue(new String(GameWtloginController.getPrimaryKey()).startsWith("20001:"));
    }

    @Test
    public void verifyPictureIsRefreshedSubmittedAndCancelled() {
        JNIInterface jni = start(launcher());
        jni.login(20009, "secret");
        // Uin 20009 is met with a verify picture instead of success.
        String first = shownCode("NotifyLoginRecvVerifyCode(20009, [");
        jni.refreshLoginVerifyCode(20009);
        String second = shownCode("NotifyLoginRecvVerifyCode(20009, [");
        // A refresh sends a new picture with a different code.
        assertNotEquals(first, second);
        jni.sendLoginVerifyCode(20009, second);
        assertTrue(last().startsWith("NotifyLoginSucc(20009, "));
        jni.login(20009, "secret");
        String third = shownCode("NotifyLoginRecvVerifyCode(20009, [");
        // After cancelLogin a submitted code fails with code 3, since no login is pending.
        jni.cancelLogin();
        jni.sendLoginVerifyCode(20009, third);
        assertEquals("NotifyLoginFailed(20009, 3, no login under way)", last());
    }

    @Test
    public void loginInterfaceEndsInTheTicketsKey() throws Exception {
        JNIInterface jni = start(launcher());
        jni.LoginByPassMd5(20011, md5("secret"), 537035032L);
        // LoginByPassMd5 ends in NotifyUinSkey with a hex key followed by the uin.
        assertTrue(last(), last().matches("NotifyUinSkey\\([0-9a-f]+, 20011\\)"));
        jni.LoginByPassMd5(20019, md5("secret"), 537035032L);
        String first = shownCode("NotifyVerifyCode([");
        jni.RefreshVertifyPic(20019);
        assertNotEquals(first, shownCode("NotifyVerifyCode(["));
        // The shorter prefix still matches the verify message, so the code is read as before.
        jni.CheckVertifyCode(20019, shownCode("NotifyVerifyCode("));
        assertTrue(last(), last().matches("NotifyUinSkey\\([0-9a-f]+, 20019\\)"));
        new LoginInterface(this.game.activity).queryBasicUserInfo("20051", 0);
        // Querying 20051, which has not logged in here, gives an empty key.
        assertEquals("NotifyUinSkey(, 20051)", last());
    }

    private static Intent fromHall() {
        return launcher().putExtra("KEY_START_FROM_HALL", true);
    }

    @Test
    public void hallLaunchWithTicket() {
        JNIInterface jni = start(fromHall().putExtra("KEY_WTLOGINACCOUNT", 20021L).putExtra("a2_a2key", "20021:hall".getBytes()));
        jni.doHallLogin();
        // 50, 48, 48, 50, 49, 58 are the character codes of "20021:", the start of the ticket
        // bytes passed in the intent.
        assertTrue(last().startsWith("NotifyLoginSucc(20021, 537035032, [50, 48, 48, 50, 49, 58, "));
    }

    @Test
    public void hallLaunchWithPassword() throws Exception {
        JNIInterface jni = start(fromHall().putExtra("KEY_CURACCOUNT", 20031L).putExtra("KEY_CUR_PWD", md5("secret")));
        jni.doHallLogin();
        assertTrue(last().startsWith("NotifyLoginSucc(20031, "));
        List<Intent> heard = new ArrayList<Intent>();
        // Registered while the app lacks the notification permission, so the first broadcast must
        // not reach it.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.tencent.qqgame.gamenotification"));
        jni.notifyHallLoginSuc();
        this.game.idle();
        assertTrue("only a receiver with the permission hears the password", heard.isEmpty());
        // Once the permission is granted, the next broadcast is heard exactly once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.tencent.qqgame.permission.gamenotification");
        jni.notifyHallLoginSuc();
        this.game.idle();
        assertEquals(1, heard.size());
        // The broadcast carries the account and the MD5 password from the launch intent.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.tencent.qqgame.gamenotification", broadcast.getAction());
        assertEquals(20031L, broadcast.getLongExtra("KEY_LOGIN_ACCOUNT", 0));
        assertArrayEquals(md5("secret"), broadcast.getByteArrayExtra("KEY_LOGIN_PWD"));
    }

    @Test
    public void launchWithoutTheHallIsNotFromTheHall() throws Exception {
        // Without KEY_START_FROM_HALL the same account and password extras are ignored: no login
        // message and no broadcast.
        JNIInterface jni = start(launcher().putExtra("KEY_CURACCOUNT", 20041L).putExtra("KEY_CUR_PWD", md5("secret")));
        jni.doHallLogin();
        jni.notifyHallLoginSuc();
        assertFalse(RunningGame.recorded("NotifyLogin"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
