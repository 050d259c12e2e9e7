/*
 * Gives callers a new PartyApiImpl built from the launching Intent on each call, typed only as
 * IPartyAPI.
 */
package com.tencent.qqgame.sdk.partyapi;

import android.content.Intent;

public class PartyApiFactory {

	private static PartyApiFactory instance;
	

	
	/**
	 * 获取SDK实例;
	 * 
	 * @return 每次调用返回一个新的实例
	 */
	public static IPartyAPI createWXAPI(Intent intent) {

		if (instance == null) {

			instance = new PartyApiFactory();

		}

		return new PartyApiImpl(intent);

	}
}
