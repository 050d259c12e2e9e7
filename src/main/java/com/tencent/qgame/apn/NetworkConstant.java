package com.tencent.qgame.apn;

/**
 * The network constants' interface that NetworkTypeTranlate implements; it holds no members.
 */
public interface NetworkConstant
{
}
