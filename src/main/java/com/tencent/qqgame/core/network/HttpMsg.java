package com.tencent.qqgame.core.network;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A request that HttpCommunicator sends, and the response it builds for it.
 */
public class HttpMsg {

    private final int msgId;
    private final String url;
    private String realUrl;
    private byte[] data;
    private IProcessor processor;
    private IErrorProcessor errorProcessor;
    private int serial;
    /** 5 puts the message ahead of the others in HttpCommunicator's queue. */
    private int priority = 0;
    private String requestMethod;
    private final Hashtable<String, String> requestProperties = new Hashtable<String, String>();
    private String errorString;
    private boolean processingError;

    public int responseCode;
    /** Length of the reply: from its header, then the bytes kept. */
    public long totalLen;
    /** Bytes of the reply read so far. */
    public long curLen;
    public boolean bVerifyPayment;
    /** The type of content asked for; "text/html..." accepts a text reply. */
    public String requestContentType;

    public HttpMsg(String url, byte[] data, IProcessor processor) {
        this(0, url, data, processor);
    }

    public HttpMsg(int msgId, String url, byte[] data, IProcessor processor) {
        this.msgId = msgId;
        this.url = url;
        this.realUrl = url;
        this.data = data;
        this.processor = processor;
    }

    public String getUrl() {
        return url;
    }

    /** The URL sent to, which redirects change. */
    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public IProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(IProcessor processor) {
        this.processor = processor;
    }

    public void setErrorProcessor(IErrorProcessor errorProcessor) {
        this.errorProcessor = errorProcessor;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getPriority() {
        return priority;
    }

    public int getMSGID() {
        return msgId;
    }

    public OutputStream getOutput() {
        return null;
    }

    public int getDownloadBufSize() {
        return 1024;
    }

    public String getLimitedContentType() {
        return null;
    }

    public boolean isIgoreBigPkg() {
        return false;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setProcessingError(boolean processingError) {
        this.processingError = processingError;
    }
}
