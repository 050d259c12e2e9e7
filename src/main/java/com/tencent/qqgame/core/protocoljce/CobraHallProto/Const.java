/*
 * Holds the hall protocol version number as one shared compile-time constant.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

/** 
【全局常量 - 协议版本号】
**/
public class Const
{
	public final static int HALL_PROTO_VER = 3;
}
