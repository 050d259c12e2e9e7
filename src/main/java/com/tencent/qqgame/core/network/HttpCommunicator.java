/*
 * Queues request messages and sends each one as an HTTP POST on a fixed pool of worker threads,
 * reporting progress and results to the message's processor. sendMsg gives each message a serial
 * number and puts it in a shared Vector under locker, with priority-5 messages placed ahead of the
 * rest, then wakes the workers. Each HttpThread takes the head of the queue and runs send, which
 * checks connectivity, follows redirects, checks the status and content type, copies selected
 * headers and reads the body into memory or into the message's own stream, then calls handleError
 * or decode. start must be called once before anything is sent, and close drops every queued
 * message and stops the workers. Static helpers for a single GET request and for checking
 * connectivity sit alongside.
 */
package com.tencent.qqgame.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.qqgame.core.protocoljce.protocolTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpCommunicator can send http connection
 */
public class HttpCommunicator implements IProcessor {

    public static final String TAG = "HttpCommunicator";
    // connection state
    public static final int STATUS_ADD    = 0;
    /**
     * Statuses are reported in this order over a message's life: ADD when it is queued, then OPEN,
     * OPENED, GOT_HEAD, GOT_DATA and END from the worker's send.
     */
    public static final int STATUS_OPEN        = 1;
    public static final int STATUS_OPENED = 2;
    public static final int STATUS_GOT_HEAD    = 3;
    public static final int STATUS_GOT_DATA    = 4;
    public static final int STATUS_END    = 5;
    public static final int NUM_STATUS    = 5;

    /**
     * illegal argument
     */
    public static final int ERROR_NET_ILLEGAL_ARGUMENT = 0x1010002;

    /**
     * not found
     */
    public static final int ERROR_NET_NOT_FOUND        = 0x1010001;

    /**
     * network security exception
     */
    public static final int ERROR_NET_SECURITY = 0x1010003;

    /**
     * not support
     */
    public static final int ERROR_NET_UNSUPPORT        = 0x1040000;

    /**
     * network unknown error
     */
    public static final int ERROR_NET_UNKNOWN  = 0x1000000;

    /**
     * parse unknown error
     */
    public static final int ERROR_PARSE_UNKNOWN= 0x2000000;

    /**
     * draw unknown error
     */
    public static final int ERROR_DRAW_UNKNOWN = 0x3000000;

    /**
     * dispatching unknown error
     */
    public static final int ERROR_EVENT_UNKNOWN= 0x4000000;

    /**
     * control unknown error
     */
    public static final int ERROR_CONTROL_UNKNOWN      = 0x5000000;

    /**
     * max number of redirects followed
     */
    public static final int MAX_REDIRECT_NUM = 16;

    /**
     * Pending messages shared by all workers, read and changed only while holding locker; the
     * first highQueueLength entries are priority-5 messages and the rest follow in arrival order.
     */
    private Vector<HttpMsg> sendQueue = new Vector<HttpMsg>();
    /**
     * One worker per slot, all created in the constructor and started only by start().
     */
    private HttpThread[] threadPool;
    /**
     * Count of priority-5 messages at the front of sendQueue, which is also the index where the
     * next one is inserted; close resets it to zero.
     */
    private int highQueueLength = 0;

    /**
     * Volatile because workers read it outside the lock, both before waiting and during body
     * reads; clearing it makes idle workers exit and aborts a body read in progress with an
     * IOException.
     */
    private volatile boolean bRun = false;
    /**
     * Set only by close; after that sendMsg rejects messages and start throws.
     */
    private boolean bDispose = false;
    private final int maxThread;
    private final int maxQueueLength;

    /**
     * Static, so a single counter is shared by every instance; each accepted message gets ++seed,
     * so serials start at 1.
     */
    private static int seed = 0;
    /**
     * Zero-length array used only as the monitor guarding sendQueue, highQueueLength and seed.
     */
    private int[] locker = new int[0];

    /**
     * Last Context passed to sendMsg; every worker's send uses it for the connectivity check, so
     * each message is checked against whichever context was stored most recently.
     */
    private Context context = null;

    /**
     * construction
     *
     * @param maxThread int
     * @param maxQueueLength int
     */
    public HttpCommunicator(final int maxThread, final int maxQueueLength) {
        // Threads are only created here and none runs until start(). A maxThread of 0 gives an
        // empty pool, so queued messages are never taken, and a negative value makes the array
        // allocation throw NegativeArraySizeException.
        this.maxThread = maxThread;
        this.maxQueueLength = maxQueueLength;
        highQueueLength = 0;
        threadPool = new HttpThread[maxThread];
        for (int i = 0; i < maxThread; i++) {
            threadPool[i] = new HttpThread();
        }
    }

    /**
     * Used only for STATUS_OPEN and STATUS_OPENED; on the internal second pass of send
     * (dealingPayment true) these are skipped, because the first pass already reported them, so
     * each reaches the processor once per message.
     */
    private void statusChanged(HttpMsg msg, HttpMsg ret, int status, boolean dealingPayment) {
        if(dealingPayment)
            return;
        IProcessor proc = msg.getProcessor();
        proc.statusChanged(msg, ret, status);
    }

    /**
     * Runs on a worker thread; the worker passes dealingPayment false, and send passes true only
     * when it calls itself again for a text reply. Results go to the message's processor, or to
     * this instance's empty callbacks when the message has none.
     */
    private void send(HttpMsg httpMsg, HttpThread thread, boolean dealingPayment){
        // Carries the status code, error text, copied headers, lengths and body back to the
        // processor.
        HttpMsg responseMsg = new HttpMsg(null, null, null);
        IProcessor proc = httpMsg.getProcessor();
        if (proc == null) {
            proc = this;
        }
        InputStream is = null;
        OutputStream os = null;
        String errStr = "";
        HttpResponse response = null;
        int responseCode = 0;

        /* 检查网络是否可用 */
        boolean isInternetReady = isNetworkAvailable(context);
        // With no usable network the request is not attempted and no status callbacks fire; the
        // processor only gets handleError with ERROR_NET_NOT_FOUND.
        if(!isInternetReady) {
            responseCode = ERROR_NET_NOT_FOUND;
            errStr = "没有发现网络, 请检查网络设置.";
            responseMsg.responseCode = responseCode;
            responseMsg.setErrorString(errStr);
            proc.handleError(httpMsg, responseMsg);
        } else {
            boolean bErr = false;
            ByteArrayOutputStream baos = null;
            try {
                statusChanged(httpMsg, null, STATUS_OPEN, dealingPayment);
                int redirect_num = 0;
                // Each pass builds a fresh client and POST from the message's current real URL. A
                // 301 or 302 is followed only while redirect_num is below 16: after 16 follows
                // redirect_num is 16, so a 17th redirect leaves the loop and is turned into a
                // "Response code: 302" error below.
                while (true) {
                    try {
                        /* 生成HttpClient连接 */
                        HttpPost post = new HttpPost(httpMsg.getRealUrl());
                        HttpParams params = new BasicHttpParams();
                        // Connect and read timeouts of 180 * 1000 ms, i.e. three minutes.
                        HttpConnectionParams.setConnectionTimeout(params, 180 * 1000);
                        HttpConnectionParams.setSoTimeout(params, 180 * 1000);
                        post.setHeader("accept", "*/*");
                        post.setParams(params);
                        // The same getData() bytes are posted on every pass, so a redirect
                        // re-sends the full body.
                        post.setEntity(new ByteArrayEntity(httpMsg.getData()));

                        HttpClient client = new DefaultHttpClient(params);
                        response = client.execute(post);

                        StatusLine statusLine = response.getStatusLine();
                        responseCode = statusLine.getStatusCode();
                        protocolTools.debug(TAG, "[send] HttpClient responseCode:"+responseCode);
                        if ((responseCode == HttpStatus.SC_MOVED_TEMPORARILY || responseCode == HttpStatus.SC_MOVED_PERMANENTLY)
                                && redirect_num < MAX_REDIRECT_NUM) {
                            protocolTools.debug(TAG, "[send] - responseCode==HTTP_MOVED_TEMP|HTTP_MOVED_PERM|redirect_num < MAX_REDIRECT_NUM");
                            String loc = response.getFirstHeader("Location").getValue();
                            if (loc == null) {
                                throw new IOException("Redirect failed!");
                            }
                            try {
                                // An 80 ms pause before following the redirect; an interrupt here
                                // is ignored.
                                Thread.sleep(80);
                            } catch (Throwable tex) {
                            }

                            // The Location value is resolved by URI.getFullUrl, using its request
                            // type and the current real URL, before it replaces that URL.
                            short cType = URI.getRequestType(loc);
                            protocolTools.debug(TAG,"loc="+loc+",type="+cType);
                            loc = URI.getFullUrl(loc, cType, httpMsg.getRealUrl());
                            protocolTools.debug(TAG,"loc="+loc+",url="+httpMsg.getRealUrl());

                            // Rewrites the message itself, so later passes and the text-reply
                            // resend both use the redirected URL.
                            httpMsg.setRealUrl(loc);
                            httpMsg.setRequestMethod("POST");

                            redirect_num++;
                        } else {
                            break;
                        }
                    } catch (IllegalArgumentException iae) {
                        throw iae;
                    } catch (IOException ioe) {
                        throw ioe;
                    }
                }
                statusChanged(httpMsg, null, STATUS_OPENED, dealingPayment);

                // Only 200 and 206 count as success; any other final code becomes an error whose
                // detail text holds the code and reason phrase.
                if (responseCode != HttpURLConnection.HTTP_OK
                        && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    bErr = true;
                    errStr = "Response code: " + responseCode + " reason:" +
                            response.getStatusLine().getReasonPhrase();
                } else {
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    /* 对mime type只做粗略判断 */
                    Header ctype = entity.getContentType();
                    // Screening runs only when the response has a Content-Type header; without one
                    // the body is accepted as is.
                    if (ctype != null) {
                        String contentType = ctype.getValue();
                        protocolTools.debug(TAG, "contentType:" + contentType
                                + " dealingPayment:"+dealingPayment+" msg.bVerifyPayment:"+httpMsg.bVerifyPayment);
                        if (contentType == null) {
                            contentType = "";
                        } else {
                            contentType = contentType.toLowerCase();
                        }

                        boolean isTxtType = false;
                        // Matching is by substring, so any type containing "text", for example
                        // "text/plain; charset=utf-8", counts; of the listed types only
                        // "application/vnd.wap.wmlc" matches without that word.
                        if(contentType.indexOf("text/vnd.wap.wml") != -1
                                    || contentType.indexOf("application/vnd.wap.wmlc") != -1
                                    || contentType.indexOf("text") != -1){
                            isTxtType = true;
                        }
                        boolean ifRequestTxtType = false;
                        if(httpMsg.requestContentType !=null && httpMsg.requestContentType.startsWith("text/html")){
                            ifRequestTxtType = true;
                        }
                        protocolTools.debug(TAG, "isTxtType:"+isTxtType+", ifRequestTxtType:"+ifRequestTxtType);
                        // A text reply to a request that did not ask for text/html causes one full
                        // resend of the same message. Returning from inside the try still closes
                        // the stream in finally, but STATUS_GOT_DATA, STATUS_END and the final
                        // decode or error step of this pass are not run.
                        if(!dealingPayment && isTxtType && !ifRequestTxtType){
                            send(httpMsg, thread, true);
                            return;
                        }else if(isTxtType && !ifRequestTxtType){
                                responseMsg.responseCode = responseCode;
                                errStr = "您尚无权限使用当前网络连接, 请检查网络设置后重试.";
                                responseMsg.setErrorString(errStr);
                                proc.handleError(httpMsg, responseMsg);
                                return;
                        }else{
                            // The lower-cased content type reaches the processor as a response
                            // property.
                            responseMsg.setRequestProperty("Content-Type",
                                    contentType);
                            // When the message names a limited content type, the response type
                            // must contain it as a substring, otherwise handleError gets a
                            // content-error message and send returns without STATUS_END.
                            if(httpMsg.getLimitedContentType() != null &&
                                    httpMsg.getLimitedContentType().length() > 0){
                                if(contentType.indexOf(httpMsg.getLimitedContentType()) == -1){
                                    errStr = "连接内容出错!";
                                    responseMsg.setErrorString(errStr);
                                    proc.handleError(httpMsg, responseMsg);
                                    return;
                                }
                            }
                        }
                    }
                    // Only the first value of each of these headers is copied; with two Set-Cookie
                    // headers only the first reaches the processor.
                    Header header = response.getFirstHeader("cache-control");
                    if (null != header) {
                        String cache = header.getValue();
                        protocolTools.debug(TAG, "send HttpMsg.CACHE_CONTROL:" + cache);
                        if (cache != null) {
                            responseMsg.setRequestProperty("cache-control", cache);
                        }
                    }
                    header = response.getFirstHeader("last-modified");
                    if (null != header) {
                        responseMsg.setRequestProperty("last-modified",
                                header.getValue());
                        protocolTools.debug(TAG, "send HttpMsg.LAST_MODIFIED:" + header.getValue());
                    }

                    header = response.getFirstHeader("Set-Cookie");
                    if (null != header) {
                        String cookie = header.getValue();
                        if (cookie != null) {
                            responseMsg.setRequestProperty("Set-Cookie", cookie);
                        }
                        protocolTools.debug(TAG, "send HttpMsg.SET_COOKIE:" + cookie);
                    }

                    // A provisional total visible to the processor at STATUS_GOT_HEAD; HttpEntity
                    // reports a negative length when it is unknown, and the value is later
                    // replaced by the byte count actually read.
                    responseMsg.totalLen = entity.getContentLength();
                    httpMsg.totalLen = responseMsg.totalLen;

                    protocolTools.debug(TAG, "responseMsg.totalLen:" + responseMsg.totalLen);

                    boolean bigPackage = false;
                    // The processor's answer decides whether the body is read at all. If it
                    // returns false, responseMsg has no data yet bErr stays false, so decode still
                    // runs. This and the later callbacks go straight to the processor and so also
                    // fire on the second pass.
                    if (proc.statusChanged(httpMsg, responseMsg, STATUS_GOT_HEAD)) {
                        // With no output stream on the message the body is buffered in memory;
                        // otherwise it is streamed into that stream.
                        os = httpMsg.getOutput();
                        if (os == null) {
                            baos = new ByteArrayOutputStream();
                            final byte[] buf = new byte[1024];
                            int n = 0;
                            while ((n = is.read(buf)) > 0) {
                                httpMsg.curLen += n;
                                // In-memory bodies are capped at 400 * 1024 = 409600 bytes counted
                                // by curLen unless isIgoreBigPkg is set. The chunk that reaches
                                // the cap is not written: if every read returns 1024 bytes from
                                // curLen 0, the 400th read hits 409600 and stops with 399 * 1024 =
                                // 408576 bytes buffered, reported as an oversize error.
                                if (httpMsg.isIgoreBigPkg() || !(httpMsg.curLen >= 400 * 1024)) {
                                    // close (which clears bRun) or this worker's bCancel stops the
                                    // read with an IOException, which is reported through
                                    // handleError.
                                    if (bRun && !thread.bCancel) {
                                        baos.write(buf, 0, n);
                                    } else {
                                        throw new IOException("HttpCommunicator closed or msg caceled!");
                                    }
                                } else {
                                    bigPackage = true;
                                    break;
                                }
                            }
                            baos.flush();
                            final byte[] resultData = baos.toByteArray();
                            // Both lengths become the bytes actually buffered, even when the
                            // oversize error is then raised.
                            responseMsg.totalLen = resultData.length;
                            httpMsg.totalLen = responseMsg.totalLen;

                            if (bigPackage) {
                                bErr = true;
                                errStr = "the package is over max limit";
                            } else {
                                responseMsg.setData(resultData);
                            }
                        } else {
                            // Streaming path: the buffer size comes from the message, each chunk
                            // is flushed at once, and there is no size cap; len counts only this
                            // call's bytes while curLen grows by the same amounts.
                            final byte[] buf = new byte[httpMsg.getDownloadBufSize()];
                            int n = 0;
                            int len = 0;
                            while ((n = is.read(buf)) > 0) {
                                if (bRun && !thread.bCancel) {
                                    os.write(buf, 0, n);
                                    os.flush();
                                    len += n;
                                    httpMsg.curLen += n;
                                } else {
                                    throw new IOException("HttpCommunicator closed or msg caceled!");
                                }
                            }
                            httpMsg.totalLen = responseMsg.totalLen = len;
                        }
                    }
                }
                // Also reached after a non-success status or a false GOT_HEAD answer, because it
                // follows the whole if/else.
                proc.statusChanged(httpMsg, null, STATUS_GOT_DATA);
            } catch (IllegalArgumentException iae) {
                bErr = true;
                responseCode = ERROR_NET_ILLEGAL_ARGUMENT;
                errStr = "IllegalArgumentException: " + iae.getMessage();
            } catch (IOException ioe) {
                bErr = true;
                responseCode = ERROR_NET_NOT_FOUND;
                errStr = "网络异常， 请检查网络接入点或者重试。";
                protocolTools.error(TAG, "HttpCommuicator Error : ", ioe);
            } catch (SecurityException se) {
                bErr = true;
                responseCode = ERROR_NET_SECURITY;
                errStr = "网关错误, 请稍后再试!";
                protocolTools.error(TAG, "HttpCommuicator Error : ", se);
            } catch (Throwable tex) {
                bErr = true;
                responseCode = ERROR_NET_UNKNOWN;
                errStr = "网络未知错误,  请稍后再试!";
                protocolTools.error(TAG, "HttpCommuicator Error : ", tex);
            } finally {
                // Only the streams send itself opened are closed; the message's own output stream
                // is left open for its owner.
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reported on every path that reaches here, whether it succeeded or failed.
            proc.statusChanged(httpMsg, null, STATUS_END);
            protocolTools.debug(TAG, "cmdId:"+httpMsg.getMSGID()+", end");
            if (bErr) {
                try {
                    protocolTools.debug(TAG, "cmdId:"+httpMsg.getMSGID()+", berr = true, errStr = "+errStr);
                    // The detailed errStr is only logged; the processor gets a generic retry
                    // message ending in the code, for example "(404)" for HTTP 404, or
                    // "(16842753)" for an IOException, since ERROR_NET_NOT_FOUND is 0x1010001.
                    errStr = "连接出错了，再试一次吧！("+responseCode+")";
                    responseMsg.setErrorString(errStr);
                    responseMsg.responseCode = responseCode;
                    proc.handleError(httpMsg, responseMsg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    byte[] data = responseMsg.getData();
                    protocolTools.debug(TAG, "cmdId:"+httpMsg.getMSGID()+", responseMsg ok, data.length = "+(data==null?null:Integer.valueOf(data.length)));
                    proc.decode(httpMsg, responseMsg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * send HttpMsg's method
     *
     * @param httpMsg HttpMsg
     * @param ct Context
     * @return int
     */
    public int sendMsg(final HttpMsg httpMsg, Context ct) {
        // Stored for the workers' connectivity check, replacing any earlier context.
        context = ct;
        // Messages without a processor get this instance, whose callbacks do nothing, so their
        // results are dropped.
        if (httpMsg.getProcessor() == null) {
            httpMsg.setProcessor(this);
        }

        protocolTools.debug(TAG,"cmdId:"+httpMsg.getMSGID()+", Send Http Msg:" +httpMsg.getUrl());
        byte[] data = httpMsg.getData();
        // Logs the body as comma-separated unsigned byte values; the logged size is the length of
        // this text, not a byte count, for example bytes {1, -1} give ",1,255" with size 6.
        StringBuffer sb = new StringBuffer();
        if(data!=null){
            for(int i=0;i<data.length;i++){
                sb.append(",").append(data[i]&0xff);
            }
        }
        protocolTools.debug(TAG,"cmdId:"+httpMsg.getMSGID()+", size="+sb.length()+", data="+sb.toString());

        synchronized (locker) {
            // When closed or full the call returns -1 and changes nothing, and no serial is
            // assigned.
            if (bDispose) {
                return -1;
            } else if (sendQueue.size() >= maxQueueLength) {
                return -1;
            }

            // For example with seed at 7 the message gets serial 8 and 8 is returned; a worker
            // later copies it into curSerial.
            httpMsg.setSerial(++seed);
            if (httpMsg.getPriority() == 5) {
                // Priority-5 messages go in at highQueueLength, so they stay first-in-first-out
                // among themselves and ahead of every other message; the first highQueueLength
                // entries are always priority 5.
                sendQueue.insertElementAt(httpMsg, highQueueLength++);
            } else {
                sendQueue.addElement(httpMsg);
            }
            // Reported while locker is held, so STATUS_ADD always comes before any worker can take
            // the message; the processor's callback therefore runs under the lock.
            httpMsg.getProcessor().statusChanged(httpMsg, null, STATUS_ADD);
            // Wakes every waiting worker; those that find the queue empty go back to waiting.
            locker.notifyAll();
            return seed;
        }
    }

    /**
     * sendMsg(Vector httpMsgV)
     *
     * @param httpMsgV Vector
     * @return Vector
     */
    public Vector<Object> sendMsg(final Vector<Object> httpMsgV) {
        // All or nothing: null when closed, already full, or when the batch would overflow, for
        // example 8 queued, a limit of 10 and 3 new gives 11 > 10, so none is queued. An empty
        // batch returns an empty Vector.
        Vector<Object> serialV = null;

        synchronized (locker) {
            if (bDispose) {
                return serialV;
            } else if (sendQueue.size() >= maxQueueLength) {
                return serialV;
            } else if ((sendQueue.size() + httpMsgV.size()) > maxQueueLength) {
                return serialV;
            }

            serialV = new Vector<Object>();
            for (int i = 0; i < httpMsgV.size(); i ++) {
                // Every element must be an HttpMsg; another type fails the cast after the earlier
                // elements are already queued.
                HttpMsg msg = (HttpMsg)httpMsgV.elementAt(i);
                if (msg.getProcessor() == null) {
                    msg.setProcessor(this);
                }
                msg.setSerial(++seed);
                if (msg.getPriority() == 5) {
                    sendQueue.insertElementAt(msg, highQueueLength++);
                } else {
                    sendQueue.addElement(msg);
                }
                // Serials come back as decimal strings in batch order.
                serialV.addElement(Integer.toString(seed));
                msg.getProcessor().statusChanged(msg, null, STATUS_ADD);
            }
            locker.notifyAll();
            return serialV;
        }
    }


    /**
     * statusChanged()
     *
     * @param request HttpMsg
     * @param response HttpMsg
     * @param status int
     * @return boolean
     */
    @Override
    public boolean statusChanged(HttpMsg request, HttpMsg response, int status) {
        // Default callbacks for messages without their own processor; returning false at
        // STATUS_GOT_HEAD means their body is never read.
        return false;
    }

    /**
     * decode()
     *
     * @param request HttpMsg
     * @param response HttpMsg
     */
    @Override
    public void decode(HttpMsg request, HttpMsg response) {

    }

    /**
     * handleError()
     *
     * @param request HttpMsg
     * @param response HttpMsg
     */
    @Override
    public void handleError(HttpMsg request, HttpMsg response) {

    }

    /**
     * get max queue length
     *
     * @return int
     */
    public int getMaxQueueLength() {
        return maxQueueLength;
    }

    /**
     * start()
     *
     * @exception IllegalStateException
     */
    public void start() throws IllegalStateException {
        // Allowed only once; a second call, or a call after close, throws, because a disposed
        // instance cannot restart its threads.
        if (bDispose || bRun) {
            throw new IllegalStateException("HttpCommunicator already in using or disposed!");
        }

        bRun = true;
        for (int i = 0; i < maxThread; i++) {
            threadPool[i].start();
        }
    }

    /**
     * close
     */
    public void close() {
        // Flags are set before taking the lock so that workers in the middle of a body read abort
        // at once. Dropped messages get no callback; notifyAll wakes idle workers, which see bRun
        // false and return.
        bDispose = true;
        bRun = false;
        synchronized (locker) {
            sendQueue.removeAllElements();
            highQueueLength = 0;
            locker.notifyAll();
        }
    }

    /**
     * get max thread number
     *
     * @return int
     */
    public int getMaxThread() {
        return maxThread;
    }

    /**
     * Worker loop: waits for a message, takes the head of the queue and sends it, until bRun is
     * cleared.
     */
    class HttpThread extends Thread {

        /**
         * Serial of the message this worker is sending, set under locker when taken and -1 while
         * idle.
         */
        int curSerial = -1;
        /**
         * Reset to false before each send and checked between chunks of the body read; volatile so
         * a change made from another thread is seen.
         */
        volatile boolean bCancel = false;

        /**
         * run()
         */
        public void run() {
            while (true) {
                HttpMsg s_msg = null;

                // A worker leaves without taking a message once close or an unstarted state clears
                // bRun.
                if (bRun == false) {
                    return;
                }
                synchronized (locker) {
                    // Waiting in a loop covers spurious wakeups and other workers that took the
                    // message first; interrupts are ignored.
                    while (sendQueue.size() == 0) {
                        try {
                            locker.wait();
                        } catch (final InterruptedException e) {
                        }

                        if (bRun == false) {
                            return;
                        }
                    }

                    // The head is the oldest priority-5 message if any is queued, otherwise the
                    // oldest of the rest.
                    s_msg = sendQueue.firstElement();
                    if (s_msg.getPriority() == 5) {
                        // Keeps highQueueLength equal to the number of queued priority-5 messages;
                        // it must be decremented whenever a priority-5 head is taken.
                        highQueueLength --;
                    }
                    // removeElement drops the first equal element, which is the head just read.
                    sendQueue.removeElement(s_msg);
                    curSerial = s_msg.getSerial();
                }

                try {
                    // A 100 ms delay before every send, taken outside the lock so other workers
                    // can keep dequeuing.
                    Thread.sleep(100);
                } catch (final InterruptedException e) {
                }
                bCancel = false;
                send(s_msg,this,false);
                curSerial = -1;
            }
        }
    }

    /**
     * getHttpGetConnection
     *
     * @param url String
     * @param doInput boolean
     * @param allowUserInteraction boolean
     * @param connectTimeout int
     * @param readTimeout int
     * @param range String
     * @param keepAlive boolean
     * @param isAutoRedirect boolean
     * @return HttpResponse
     */
    public static HttpResponse getHttpGetConnection(final String url, boolean doInput , boolean allowUserInteraction,int connectTimeout, int readTimeout, String range, boolean keepAlive,boolean isAutoRedirect) {
        // Runs one GET on the calling thread and returns the response, or null on
        // ClientProtocolException or IOException. Timeouts of zero or less fall back to 1000 * 60
        // = 60000 ms; the caller owns the returned entity.
        protocolTools.debug(TAG, "getHttpGetConnection url:"+url);
        protocolTools.debug(TAG, "getHttpGetConnection doInput:"+doInput+", allowUserInteraction:"+allowUserInteraction);
        protocolTools.debug(TAG, "getHttpGetConnection connectTimeout:"+connectTimeout+", readTimeout:"+readTimeout);
        protocolTools.debug(TAG, "getHttpGetConnection range:"+range+", keepAlive:"+keepAlive);
        HttpResponse response = null;
        HttpGet get = new HttpGet(url);
        HttpParams params = new BasicHttpParams();
        if(connectTimeout <=0){
            HttpConnectionParams.setConnectionTimeout(params, 1000 * 60);
        }else{
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        }
        if(readTimeout <=0){
            HttpConnectionParams.setSoTimeout(params, 1000 * 60);
        }else{
            HttpConnectionParams.setSoTimeout(params, readTimeout);
        }

        if (range != null) {
            get.setHeader("Range", range);
        }
        if(!keepAlive){
            get.setHeader("Connection","close");
        }else{
            get.setHeader("Connection","keep-alive");
        }
        // Turns off HttpClient's own redirect handling only when isAutoRedirect is false;
        // otherwise the client default applies.
        if(!isAutoRedirect)
            params.setParameter("http.protocol.handle-redirects", false);
        get.setParams(params);

        // The client is built without params, so the timeouts, headers and redirect setting take
        // effect only through the params attached to the request.
        HttpClient client = new DefaultHttpClient();
        try {
            response = client.execute(get);
            protocolTools.debug(TAG, "getHttpGetConnection HttpClient getStatusCode:"+response.getStatusLine().getStatusCode());
        }  catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(response != null){
            protocolTools.debug(TAG, "getHttpGetConnection response code : "+ response.getStatusLine().getStatusCode());
        }

        if(response!= null){
            for(Header head : response.getAllHeaders()){
                protocolTools.debug(TAG, "getHttpGetConnection head:[" + head.getName() + " - " + head.getValue() + "]");
            }
        }
        return response;
    }

    /**
     * disConnect(HttpURLConnection uc) 断开HttpURLConnection连接
     * @param uc HttpURLConnection
     */
    private static void disConnect(HttpURLConnection uc){
        // Logs, then disconnects; a null connection is ignored and any exception from disconnect
        // is logged and swallowed.
        protocolTools.debug(TAG,"--HttpCommunicator [disConnect]-- uc="+uc);
        if(uc != null){
            try {
                uc.disconnect();
            } catch (Exception ee) {
                protocolTools.error("", "", ee);
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context act)
    {
        // True only when an active network exists and reports itself available; a missing
        // ConnectivityManager or no active network gives false. act must not be null.
        boolean availableTag = false;
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo info = cm.getActiveNetworkInfo();
            Log.d(TAG, "isNetworkAvailable info:" + info);
            if (info != null && info.isAvailable())
            {
                protocolTools.debug(TAG, "isNetworkAvailable info.isAvailable():" + info.isAvailable());
                availableTag = true;
            }
        }
        return availableTag;
    }

}
