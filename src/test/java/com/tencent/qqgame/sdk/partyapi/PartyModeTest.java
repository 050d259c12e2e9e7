/*
 * Launches the game as the hall would in party mode, with party info JSON, a hall package and a
 * hall tag in the intent, and sends reports through JNIInterface to a HallServer on this machine.
 * setUp points the test hall URL at that server, and tearDown restores both static URLs because
 * statics outlive a test. The report test checks that each report carries the head the hall
 * supplied. The bar-code test swaps in KeptCanvas to capture pixels that legacy graphics would not
 * draw, then decodes the QR code with ZXing.
 */
package com.tencent.qqgame.sdk.partyapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.jni.JNIInterface;
import com.tencent.main.RunningGame;
import com.tencent.qqgame.core.network.HttpCommunicatorTest;
import com.tencent.qqgame.core.protocoljce.JceHallMsgManagerTest;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TCmdReqHead;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyPlayerInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportCreate;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportEnter;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportExit;

import hallserver.HallServer;
import libqqgame.ShadowJNIInterface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The game launched from the hall in party mode; the hall server runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PartyModeTest
{
  /**
   * The launch test reads UT, PT and GD back as the user type, play type and client data.
   */
  static final String PARTY_INFO = "{\"HV\":1,\"UT\":2,\"KEY\":\"party-7\",\"GID\":\"1024\",\"PT\":\"doudizhu\",\"GD\":\"table=3\"}";

  /**
   * Copies of the static URLs taken before setUp changes them, put back in tearDown.
   */
  private final String[] urls = {PartyApiImpl.FIRST_URL, PartyApiImpl.FIRST_URL_TEST};
  private HallServer hall;
  private RunningGame game;

  @Before
  public void setUp() throws Exception
  {
    // The test's own setting: the hall URL that the hall's tag picks points at the server here.
    hall = HallServer.start(0);
    PartyApiImpl.FIRST_URL_TEST = hall.url("/test/cobrahall/m");
    HttpCommunicatorTest.network(true);
    // Cleared so a bitmap left by an earlier test cannot satisfy the PNG check.
    ShadowJNIInterface.partyBarCodeBmp = null;
  }

  @After
  public void tearDown()
  {
    if (game != null)
      game.close();
    hall.stop();
    PartyApiImpl.FIRST_URL = urls[0];
    PartyApiImpl.FIRST_URL_TEST = urls[1];
  }

  /** What the hall hands the game: its party info, its encoded package and its tag. */
  static Intent fromHall(String partyInfo) throws Exception
  {
    return new Intent(Intent.ACTION_MAIN).putExtra("KEY_START_FROM_HALL", true)
        .putExtra(Constant.KEY_INTENT_HALL_PARTY_INFO, partyInfo)
        .putExtra(Constant.KEY_INTENT_HALL_PARTY_REPORTMSG, JceHallMsgManagerTest.hallPackage(41))
        .putExtra(Constant.KEY_INTENT_HALL_HALL_TAG, "qqgame_HALL_TAG_TEST");
  }

  @Test
  public void launchFromHallReadsThePartyInfo() throws Exception
  {
    game = RunningGame.start(fromHall(PARTY_INFO));
    JNIInterface jni = game.jni();
    assertEquals("true 2 doudizhu table=3", jni.isPartyModeLaunch() + " " + jni.getPartyUserType() + " " + jni.getPartyPlayType() + " " + jni.getGameClientData());
  }

  @Test
  public void launchFromHistoryOrWithoutPartyInfoIsNoPartyMode() throws Exception
  {
    // A relaunch from recent apps is not a party launch, even with the same extras.
    game = RunningGame.start(fromHall(PARTY_INFO).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
    assertFalse(game.jni().isPartyModeLaunch());
    game.close();
    // Party info of a single space also gives no party mode.
    game = RunningGame.start(fromHall(" "));
    assertFalse(game.jni().isPartyModeLaunch());
  }

  @Test
  public void reportsReachTheHallServerWithTheHallsHead() throws Exception
  {
    game = RunningGame.start(fromHall(PARTY_INFO));
    JNIInterface jni = game.jni();
    jni.reportSitUp(); // no user yet: nothing is sent
    jni.setPartyUser(4000000001L, "小明", 5);
    jni.reportCreateParty(1, "table=3;ready");
    jni.reportSitDown();
    jni.reportSitUp();

    // Three reports arrive in order: create, enter from reportSitDown and exit from reportSitUp.
    HallServer.Report[] reports = {hall.next(10000), hall.next(10000), hall.next(10000)};
    for (int i = 0; i < 3; i++)
    {
      TCmdReqHead head = reports[i].pkg.cmdReq.cmdReqHead;
      // Each report goes to the test URL with protocolVer 3, seqNo 41, the timestamp and svcType 2
      // from the hall package, cmdId 123 and report ids 1, 2 and 3.
      assertEquals("/test/cobrahall/m 3 123 41 1700000000123 2 report " + (i + 1), reports[i].path + " " + reports[i].pkg.pkgReqHead.protocolVer + " "
          + head.cmdId + " " + head.seqNo + " " + head.lastTimestamp + " " + head.svcType + " report " + reports[i].body.iReportID);
    }
    TLBSPartyReportCreate create = (TLBSPartyReportCreate) reports[0].report;
    // The create report carries the party KEY, the success flag and the client data passed to
    // reportCreateParty.
    assertEquals("party-7 1 table=3;ready", create.sLBSPartyKey + " " + create.iCreateSuccFlag + " " + create.sGameClientData);
    assertUser(create.stUser);
    assertEquals("party-7", ((TLBSPartyReportEnter) reports[1].report).sLBSPartyKey);
    assertUser(((TLBSPartyReportEnter) reports[1].report).stUser);
    assertUser(((TLBSPartyReportExit) reports[2].report).stUser);

    assertTrue(RunningGame.recorded("NotifyPartyBarCodeBmp"));
    // A PNG file starts with one signature byte followed by the ASCII letters PNG, so bytes 1 to 3
    // identify the format.
    assertEquals("PNG", new String(ShadowJNIInterface.partyBarCodeBmp, 1, 3, "US-ASCII"));
  }

  private static void assertUser(TLBSPartyPlayerInfo user)
  {
    assertEquals("4000000001 小明 5", user.iUin + " " + user.sNickName + " " + user.iFaceId);
  }

  /** Legacy graphics (the kind every machine has) draws no pixels: this keeps each canvas and what it was made on. */
  @Implements(Canvas.class)
  public static class KeptCanvas extends ShadowLegacyCanvas
  {
    /**
     * Static so the test can reach instances created inside the game; the test clears it before
     * the canvases it inspects are made.
     */
    static final List<KeptCanvas> made = new ArrayList<KeptCanvas>();
    int[] pixels;
    int width;

    @Implementation
    protected void __constructor__(Bitmap bitmap)
    {
      // Runs the real Canvas constructor on realCanvas before the legacy shadow's own, so both are
      // set up for the bitmap.
      Shadow.invokeConstructor(Canvas.class, realCanvas, ClassParameter.from(Bitmap.class, bitmap));
      super.__constructor__(bitmap);
      width = bitmap.getWidth();
      pixels = new int[width * bitmap.getHeight()];
      // Copies the bitmap's pixels as they are when the canvas is made, row by row with the width
      // as stride; later drawing does not change this copy.
      bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
      made.add(this);
    }
  }

  @Test
  @Config(shadows = KeptCanvas.class)
  public void barCodeIsTheQrCodeOfThePartyInfoWithCaptionAndRoundCorners() throws Exception
  {
    game = RunningGame.start(fromHall(PARTY_INFO));
    game.jni().reportCreateParty(1, "table=3;ready");
    KeptCanvas.made.clear();
    // Canvases made while the party was created were cleared, so made holds only the ones from
    // this call.
    byte[] png = game.jni().getBarCodeBmp();

    BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
    assertEquals("290x290 alpha", image.getWidth() + "x" + image.getHeight() + (image.getColorModel().hasAlpha() ? " alpha" : ""));
    // The first canvas was made on the square QR bitmap, so its pixels and width alone rebuild the
    // image for the reader.
    KeptCanvas qr = KeptCanvas.made.get(0);
    JSONObject contents = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(qr.width, qr.width, qr.pixels)))).getText());
    // The code holds JSON with the party KEY, PT, the client data from reportCreateParty rather
    // than the launch's GD, and SV 1.
    assertEquals("party-7 doudizhu table=3;ready 1", contents.getString("KEY") + " " + contents.getString("PT") + " "
        + contents.getString("GD") + " " + contents.getInt("SV"));
    assertEquals("扫描二维码加入", qr.getDrawnTextEvent(0).text);
    // The caption lies in the bottom tenth, below y = 261 of the 290-pixel image.
    assertTrue(qr.getDrawnTextEvent(0).y > 290 * 0.9);
    // The second canvas draws a corner radius of 290 / 30, which is 9 in integer division.
    assertEquals(290 / 30, KeptCanvas.made.get(1).getLastDrawnRoundRect().rx, 0);
  }
}
