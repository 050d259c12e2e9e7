/*
 * Drives HttpCommunicator against an HttpServer bound to loopback on a free port, with network
 * presence faked through Robolectric's ConnectivityManager shadow. Each test builds POST messages
 * with msg or send and queues them with sendMsg, calling start when it wants the workers to run.
 * answer shapes each reply by path and logs the path in hits. Recorder collects the status, decode
 * and error callbacks in order, and end waits for the final callback of one message. tearDown must
 * release any paused /slow reply before it closes the communicator and the server.
 */
package com.tencent.qqgame.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** HttpCommunicator as PartyApiImpl uses it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpCommunicatorTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Paths in the order the server received them; a copy-on-write list because handler threads add
   * to it while the test thread reads it.
   */
  private final List<String> hits = new CopyOnWriteArrayList<String>();
  /**
   * Opened by answer once /slow has sent its first part, so a test knows a read is in flight.
   */
  private final CountDownLatch streaming = new CountDownLatch(1);
  /**
   * Holds the /slow handler until the test or tearDown counts it down.
   */
  private final CountDownLatch release = new CountDownLatch(1);
  private HttpServer server;
  /**
   * In the queue tests three messages wait before start and a fourth is refused with -1.
   */
  private final HttpCommunicator http = new HttpCommunicator(1, 3);
  private final Recorder recorder = new Recorder();

  @Before
  public void setUp() throws IOException
  {
    // Port 0 lets the system choose a free port, read back through getAddress; the single context
    // "/" sends every path to answer.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::answer);
    server.start();
    // Robolectric reports no active network by default, and a send without one ends in
    // ERROR_NET_NOT_FOUND, as errorCodeAndNoNetworkGoToHandleError shows.
    network(true);
  }

  @After
  public void tearDown()
  {
    // Counting down first lets a handler waiting in /slow finish, rather than sit out its ten
    // seconds after the server stops.
    release.countDown();
    http.close();
    server.stop(0);
  }

  /** Whether the device has a network (under Robolectric it has none unless a test says so). */
  public static void network(boolean on)
  {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Passing null removes the active network entirely.
    shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
  }

  /** /echo answers the body sent, /text the same as text, /big/N N bytes, /slow halts halfway, /error 503, /dir/moved and /loop redirect. */
  private void answer(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    byte[] body = exchange.getRequestBody().readAllBytes();
    // "/big/" is five characters long, so /big/409600 yields a reply of 409600 zero bytes in place
    // of the echoed body.
    body = path.startsWith("/big/") ? new byte[Integer.parseInt(path.substring(5))] : body;
    hits.add(path);
    exchange.getResponseHeaders().set("Content-Type", path.equals("/text") ? "text/html; charset=utf-8" : "application/octet-stream");
    // Every reply carries this header but only the 302s use it; "../echo" resolved against
    // /dir/moved gives /echo.
    exchange.getResponseHeaders().set("Location", path.equals("/loop") ? "/loop" : "../echo");
    int code = path.equals("/dir/moved") || path.equals("/loop") ? 302 : path.equals("/error") ? 503 : 200;
    // A length of -1 sends no body, 0 switches /slow to chunked transfer because its size is not
    // declared ahead, and any other reply declares its exact length.
    exchange.sendResponseHeaders(code, code != 200 ? -1 : path.equals("/slow") ? 0 : body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      if (code != 200)
        return;
      out.write(body);
      out.flush();
      if (path.equals("/slow"))
      {
        streaming.countDown();
        // If nothing releases it, the handler waits ten seconds and then writes the rest; an
        // interrupt while waiting is swallowed and the stream still closes.
        release.await(10, TimeUnit.SECONDS);
        out.write(new byte[4096]);
      }
    }
    catch (InterruptedException e)
    {
    }
  }

  /** Notes what reaches the processor: "status N", "decode <data>" or "error <code>". */
  static class Recorder implements IProcessor
  {
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

    public boolean statusChanged(HttpMsg request, HttpMsg response, int status)
    {
      events.add("status " + status);
      return true;
    }

    public void decode(HttpMsg request, HttpMsg response)
    {
      byte[] data = response.getData();
      // Replies over 100 bytes are logged by length only, so /big/409599 shows as "decode 409599
      // bytes".
      events.add("decode " + (data.length > 100 ? data.length + " bytes" : new String(data, StandardCharsets.UTF_8)));
    }

    public void handleError(HttpMsg request, HttpMsg response)
    {
      events.add("error " + response.responseCode);
    }

    /** The events up to the message's end (decode or error). */
    String end() throws InterruptedException
    {
      String seen = "";
      // Each poll waits up to ten seconds; a null means a timeout and falls through to the
      // AssertionError.
      for (String event; (event = events.poll(10, TimeUnit.SECONDS)) != null; )
      {
        seen += (seen.isEmpty() ? "" : ", ") + event;
        // Events are joined with ", " and the first non-status event closes the message, e.g.
        // "status 0, status 1, status 2, status 4, status 5, error 503".
        if (!event.startsWith("status"))
          return seen;
      }
      throw new AssertionError("no end: " + seen);
    }
  }

  private HttpMsg msg(String path, String data)
  {
    // Uses the server's chosen port and sends the text as UTF-8 bytes, reporting to the shared
    // recorder.
    HttpMsg msg = new HttpMsg(123, "http://127.0.0.1:" + server.getAddress().getPort() + path, data.getBytes(StandardCharsets.UTF_8), recorder);
    msg.setRequestMethod("POST");
    return msg;
  }

  private HttpMsg send(String path, String data)
  {
    HttpMsg msg = msg(path, data);
    http.sendMsg(msg, context);
    return msg;
  }

  @Test
  public void replyOf200IsDecoded() throws Exception
  {
    http.start();
    send("/echo", "report");
    // A 200 reply passes statuses 0 to 5 before decode, and /echo returns the posted body.
    assertEquals("status 0, status 1, status 2, status 3, status 4, status 5, decode report", recorder.end());
  }

  @Test
  public void errorCodeAndNoNetworkGoToHandleError() throws Exception
  {
    http.start();
    send("/error", "x");
    // The 503 carries no body, and the sequence skips status 3 on its way to handleError.
    assertEquals("status 0, status 1, status 2, status 4, status 5, error 503", recorder.end());
    network(false);
    send("/echo", "x");
    // With no network the message stops right after status 0.
    assertEquals("status 0, error " + HttpCommunicator.ERROR_NET_NOT_FOUND, recorder.end());
  }

  @Test
  public void textReplyToNonTextRequestIsAskedOnceMoreThenRefused() throws Exception
  {
    http.start();
    // A request without a text content type that gets a text/html reply is sent once more and then
    // ends in error 200, the code of that reply.
    send("/text", "x");
    // The second pass reports no status of its own.
    assertEquals("status 0, status 1, status 2, error 200", recorder.end());
    assertEquals("[/text, /text]", hits.toString());
    HttpMsg text = msg("/text", "asked for text");
    // Declaring text/html on the request makes the same text reply acceptable.
    text.requestContentType = "text/html";
    http.sendMsg(text, context);
    assertTrue(recorder.end().endsWith("decode asked for text"));
  }

  @Test
  public void replyPastTheSizeLimitIsRefused() throws Exception
  {
    http.start();
    // 409600 is 400 × 1024: one byte less is decoded, while the exact amount is refused.
    send("/big/409599", "");
    assertTrue(recorder.end().endsWith("decode 409599 bytes"));
    HttpMsg big = send("/big/409600", "");
    assertTrue(recorder.end().endsWith("status 5, error 200"));
    // A totalLen below the full size shows the read stopped before the whole body arrived.
    assertTrue(big.totalLen < 409600);
  }

  @Test
  public void redirectIsResolvedAndFollowedUpToItsLimit() throws Exception
  {
    http.start();
    // The 302 from /dir/moved is followed to /echo with the same body, and getRealUrl gives the
    // final address.
    HttpMsg moved = send("/dir/moved", "same body");
    assertTrue(recorder.end().endsWith("decode same body"));
    assertTrue(moved.getRealUrl().endsWith(":" + server.getAddress().getPort() + "/echo"));
    send("/loop", "x");
    assertTrue(recorder.end().endsWith("error 302"));
    // Two hits for /dir/moved and /echo, then the first /loop request plus one more for each
    // redirect followed, up to MAX_REDIRECT_NUM.
    assertEquals(2 + HttpCommunicator.MAX_REDIRECT_NUM + 1, hits.size());
  }

  /** Gives the message priority 5, which only the queue reads. */
  private static HttpMsg first(HttpMsg msg) throws Exception
  {
    Field priority = HttpMsg.class.getDeclaredField("priority");
    priority.setAccessible(true);
    priority.setInt(msg, 5);
    return msg;
  }

  @Test
  public void queueKeepsPriorityFiveFirstAndRefusesPastItsLength() throws Exception
  {
    // Without start the messages stay queued: "a" at the default priority, then "b" and "c" at 5.
    send("/echo", "a");
    for (String data : new String[] {"b", "c"})
      http.sendMsg(first(msg("/echo", data)), context);
    // A fourth message is refused with -1 while three wait.
    assertEquals(-1, http.sendMsg(new HttpMsg(null, null, recorder), context));
    http.start();
    // After start the priority-5 messages go out first, in the order sent, and "a" goes last.
    for (String data : new String[] {"b", "c", "a"})
      assertTrue(recorder.end().endsWith("decode " + data));
  }

  @Test
  public void batchFillsTheQueueWithPriorityFiveFirst() throws Exception
  {
    send("/echo", "a");
    // With no processor this message reports nothing, so the recorder sees only b and a.
    HttpMsg unwatched = new HttpMsg(123, "http://127.0.0.1:" + server.getAddress().getPort() + "/echo", new byte[0], null);
    // The batch call returns a collection with one entry for each message passed.
    assertEquals(2, http.sendMsg(new Vector<Object>(Arrays.asList(unwatched, first(msg("/echo", "b"))))).size());
    http.start();
    assertTrue(recorder.end().endsWith("decode b"));
    assertTrue(recorder.end().endsWith("decode a"));
    // Once the worker has drained the queue, a new priority-5 message is accepted again.
    http.sendMsg(first(msg("/echo", "c")), context);
    assertTrue(recorder.end().endsWith("decode c"));
  }

  @Test
  public void closeStopsTheWorkers() throws Exception
  {
    http.start();
    send("/slow", "x");
    assertTrue(streaming.await(10, TimeUnit.SECONDS));
    // Closing while /slow is paused mid-body cuts the read in flight, which ends in
    // ERROR_NET_NOT_FOUND; the release comes after it, so the reply cannot complete first.
    http.close();
    release.countDown();
    assertTrue(recorder.end().endsWith("error " + HttpCommunicator.ERROR_NET_NOT_FOUND));
    // A closed communicator refuses new messages with -1.
    assertEquals(-1, http.sendMsg(new HttpMsg(null, null, recorder), context));
  }
}
