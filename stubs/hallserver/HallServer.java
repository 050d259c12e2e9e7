/*
 * Stand-in for the game hall's server, the one at PartyApiImpl.FIRST_URL: a small HTTP server on
 * this machine (127.0.0.1) for a run or a test. It reads each party report that the game posts,
 * a JCE package TPackageReq whose command 123 carries a TBodyReportLBSPartyInfo, keeps what it
 * read (next()), and answers 200 with a JCE package of its own: a TPkgRspHead with
 * the protocol version that came in (tag 0), the command's seqNo (tag 1) and the result 0
 * (tag 2). A package it cannot read, another command or an unknown report ID gets 400.
 * Whoever starts it points the game's hall URL at url(path); a run starts it with
 * `main [port]` and sees each report on standard output.
 */
package hallserver;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.ELBSPartyReportID;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TBodyReportLBSPartyInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportCreate;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportEnter;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportExit;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TPackageReq;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TPkgRspHead;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class HallServer
{
  /** The command of the party reports. */
  public static final int CMD_REPORT_PARTY = 123;

  /** One report as the server read it. */
  public static final class Report
  {
    /** The path that it was posted to. */
    public final String path;
    public final TPackageReq pkg;
    public final TBodyReportLBSPartyInfo body;
    /** A TLBSPartyReportCreate, TLBSPartyReportEnter or TLBSPartyReportExit, by body.iReportID. */
    public final JceStruct report;

    Report(String path, TPackageReq pkg, TBodyReportLBSPartyInfo body, JceStruct report)
    {
      this.path = path;
      this.pkg = pkg;
      this.body = body;
      this.report = report;
    }
  }

  private final HttpServer server;
  private final LinkedBlockingQueue<Report> reports = new LinkedBlockingQueue<Report>();

  private HallServer(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** Starts a server on the port, or on a free one for 0. */
  public static HallServer start(int port) throws IOException
  {
    return new HallServer(port);
  }

  public String url(String path)
  {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** The next report read, or null when none comes within the time. */
  public Report next(long timeoutMillis) throws InterruptedException
  {
    return reports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    byte[] answer = null;
    try (InputStream in = exchange.getRequestBody())
    {
      Report report = read(exchange.getRequestURI().getPath(), in.readAllBytes());
      reports.add(report);
      TPkgRspHead head = new TPkgRspHead();
      head.protocolVer = report.pkg.pkgReqHead.protocolVer;
      JceOutputStream out = new JceOutputStream("UTF-8");
      out.write(head, 0);
      out.write(report.pkg.cmdReq.cmdReqHead.seqNo, 1);
      out.write(0, 2);
      answer = out.getFlushBytes();
    }
    catch (IOException e)
    {
      System.err.println("[HallServer] refused: " + e);
    }
    if (answer == null)
    {
      exchange.sendResponseHeaders(400, -1);
    }
    else
    {
      exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody())
      {
        out.write(answer);
      }
    }
    exchange.close();
  }

  private static Report read(String path, byte[] data) throws IOException
  {
    TPackageReq pkg = new TPackageReq();
    pkg.readFrom(new JceInputStream(data, "UTF-8"));
    if (pkg.cmdReq.cmdReqHead.cmdId != CMD_REPORT_PARTY)
      throw new IOException("unknown command " + pkg.cmdReq.cmdReqHead.cmdId);
    TBodyReportLBSPartyInfo body = new TBodyReportLBSPartyInfo();
    body.readFrom(new JceInputStream(pkg.cmdReq.cmdReqBody, "UTF-8"));
    JceStruct report;
    switch (body.iReportID)
    {
      case ELBSPartyReportID._ELBSPARTYREPORTID_CREATE:
        report = new TLBSPartyReportCreate();
        break;
      case ELBSPartyReportID._ELBSPARTYREPORTID_ENTER:
        report = new TLBSPartyReportEnter();
        break;
      case ELBSPartyReportID._ELBSPARTYREPORTID_EXIT:
        report = new TLBSPartyReportExit();
        break;
      default:
        throw new IOException("unknown report " + body.iReportID);
    }
    report.readFrom(new JceInputStream(body.vReportData, "UTF-8"));
    return new Report(path, pkg, body, report);
  }

  public static void main(String[] args) throws Exception
  {
    HallServer hall = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("[HallServer] " + hall.url("/cobrahall/m"));
    while (true)
    {
      Report report = hall.reports.take();
      System.out.println("[HallServer] " + report.path + " " + report.report.getClass().getSimpleName()
          + " seqNo " + report.pkg.cmdReq.cmdReqHead.seqNo);
    }
  }
}
