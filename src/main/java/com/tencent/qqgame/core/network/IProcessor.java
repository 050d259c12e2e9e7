/*
 * Adds response decoding and status-change notification to the error contract.
 */
package com.tencent.qqgame.core.network;

public interface IProcessor
  extends IErrorProcessor
{
  void decode(HttpMsg request, HttpMsg response);

  boolean statusChanged(HttpMsg request, HttpMsg response, int status);
}
