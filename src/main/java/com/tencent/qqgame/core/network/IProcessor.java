package com.tencent.qqgame.core.network;

/**
 * Adds response decoding and status-change notification for the same request.
 */
public abstract interface IProcessor
  extends IErrorProcessor
{
  public abstract void decode(HttpMsg request, HttpMsg response);

  public abstract boolean statusChanged(HttpMsg request, HttpMsg response, int status);
}
