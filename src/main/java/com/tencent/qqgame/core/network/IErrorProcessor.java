/*
 * Contract for reacting to an error, given the request and response messages.
 */
package com.tencent.qqgame.core.network;

public interface IErrorProcessor
{
  void handleError(HttpMsg request, HttpMsg response);
}
