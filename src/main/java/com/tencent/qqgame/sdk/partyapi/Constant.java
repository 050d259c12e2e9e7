/*
 * Shared keys and tags for the handoff from the hall app to a game: Intent extra names, the short
 * JSON keys inside the party-info string, the SDK version stamped into QR payloads, and hall
 * environment tags that PartyApiImpl matches by suffix to pick a server URL.
 */
package com.tencent.qqgame.sdk.partyapi;

public class Constant {
	public static final String KEY_INTENT_HALL_PARTY_INFO = "HALL_PARTY_INFO";//外部传入参数(String)
	public static final String KEY_INTENT_HALL_PARTY_REPORTMSG = "HALL_PARTY_REPORTMSG";//外部传入参数(byte[])
	public static final String KEY_INTENT_HALL_HALL_TAG = "HALL_HALL_TAG";//外部传入参数(String)

	public static final String KEY_party_HALLPARTYVER = "HV";//hallPartyVer,Partyapp版本(int型)
	public static final String KEY_party_USERTYPE = "UT";//userType, 用户类型(int型)
	public static final String KEY_party_GAMEKEY = "KEY";//gameKey, 唯一标识需要(String型)
	public static final String KEY_party_SVCGAMEID = "GID";//svcGameID,游戏编号(long型)
	public static final String KEY_party_PLAYTYPE = "PT";//playType,游戏模式(String型)
	public static final String KEY_party_GAMECLIENTDATA = "GD";//gameClientData
	public static final String KEY_party_GAMEPARTYVER = "SV";//gamePartyVer

	/**
	 * Written under the SV key into the QR-code JSON by getBarCodeBmp.
	 */
	public static final int SDK_VERSION = 1;
	

	public static final String HALL_TAG_DEV = "HALL_TAG_DEV";
	public static final String HALL_TAG_TEST = "HALL_TAG_TEST";
	public static final String HALL_TAG_PRE = "HALL_TAG_PRE";
	public static final String HALL_TAG_OK = "HALL_TAG_OK";
}
