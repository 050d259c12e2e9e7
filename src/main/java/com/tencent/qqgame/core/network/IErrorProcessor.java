package com.tencent.qqgame.core.network;

/**
 * Receives both the original request and the response it produced.
 */
public abstract interface IErrorProcessor
{
  public abstract void handleError(HttpMsg request, HttpMsg response);
}
