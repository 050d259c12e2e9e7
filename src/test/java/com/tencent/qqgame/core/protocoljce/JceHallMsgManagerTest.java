/*
 * Builds the package the hall passes to the game with JceOutputStream, and reads report packages
 * back through three nested Jce decodes. The tests check which head fields JceHallMsgManager
 * copies from the hall, and that it keeps the previous head when a hall package cannot be read.
 * hallPackage is also used by PartyModeTest.
 */
package com.tencent.qqgame.core.protocoljce;

import static org.junit.Assert.assertEquals;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TBodyReportLBSPartyInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TCmdReqHead;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyPlayerInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportCreate;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportExit;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TPackageReq;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JceHallMsgManagerTest
{
  /** The hall's package, as a newer hall sends it: with fields that this game does not know. */
  public static byte[] hallPackage(final int seqNo) throws IOException
  {
    TPackageReq pkg = new TPackageReq();
    pkg.pkgReqHead.protocolVer = 3;
    final TCmdReqHead head = pkg.cmdReq.cmdReqHead;
    head.cmdId = 9;
    head.seqNo = seqNo;
    head.lastTimestamp = 1700000000123L;
    head.svcType = 2;
    JceOutputStream out = new JceOutputStream("UTF-8");
    out.write(pkg.pkgReqHead, 0);
    // The command is written as an anonymous struct, so that after the head at tag 0 it can add a
    // byte array at tag 1 and a player at tag 2; readFrom stays empty because this struct is only
    // ever written.
    out.write(new JceStruct()
    {
      public void writeTo(JceOutputStream os) throws IOException
      {
        os.write(head, 0);
        os.write(new byte[] {1, 2}, 1);
        os.write(new TLBSPartyPlayerInfo(), 2);
      }

      public void readFrom(JceInputStream is)
      {
      }
    }, 1);
    // A list at tag 5 of the outer package adds more data after the command.
    out.write(java.util.Arrays.asList(new TLBSPartyPlayerInfo(), new TLBSPartyPlayerInfo()), 5);
    return out.getFlushBytes();
  }

  /** Reads a report package: its head, then its body, then the report in it. */
  static String read(byte[] pkgBytes, JceStruct report) throws IOException
  {
    TPackageReq pkg = new TPackageReq();
    pkg.readFrom(new JceInputStream(pkgBytes, "UTF-8"));
    TBodyReportLBSPartyInfo body = new TBodyReportLBSPartyInfo();
    // The command body bytes hold a TBodyReportLBSPartyInfo, whose vReportData holds the report
    // itself.
    body.readFrom(new JceInputStream(pkg.cmdReq.cmdReqBody, "UTF-8"));
    report.readFrom(new JceInputStream(body.vReportData, "UTF-8"));
    TCmdReqHead head = pkg.cmdReq.cmdReqHead;
    return pkg.pkgReqHead.protocolVer + " " + head.cmdId + " " + head.seqNo + " " + head.lastTimestamp + " " + head.svcType + " report " + body.iReportID;
  }

  @Test
  public void nullClientDataGoesOutEmpty() throws IOException
  {
    JceHallMsgManager.decodeHeadFromHall(hallPackage(41));
    TLBSPartyReportCreate create = new TLBSPartyReportCreate();
    // Null client data must still encode, and it reads back as the empty string.
    read(JceHallMsgManager.getTLBSPartyReportCreateBytes("party-7", null, 1, new TLBSPartyPlayerInfo()), create);
    assertEquals("", create.sGameClientData);
  }

  @Test
  public void hallPackageThatCannotBeReadKeepsTheHeadFromBefore() throws IOException
  {
    JceHallMsgManager.decodeHeadFromHall(hallPackage(77));
    byte[] cut = hallPackage(78);
    // Half of package 78 cannot be decoded, so the head from 77 stays in use.
    JceHallMsgManager.decodeHeadFromHall(java.util.Arrays.copyOf(cut, cut.length / 2));
    // protocolVer, seqNo, timestamp and svcType come from the hall, while cmdId is 123 and not the
    // hall's 9; report id 3 marks the exit report.
    assertEquals("3 123 77 1700000000123 2 report 3", read(JceHallMsgManager.getTLBSPartyReportExitBytes("k", new TLBSPartyPlayerInfo()), new TLBSPartyReportExit()));
  }
}
