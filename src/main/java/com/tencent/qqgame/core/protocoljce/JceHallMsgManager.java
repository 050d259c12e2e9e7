/*
 * Builds party report requests for the hall by reusing the package and command heads taken from
 * the last message the hall sent. decodeHeadFromHall must run first to store those heads in static
 * fields. Each report builder then serializes its payload and wraps it in TBodyReportLBSPartyInfo
 * with a report ID, and writeTPackageReq places that body under the stored heads as command 123.
 * Every report builder catches exceptions, logs them and returns null, so callers must check for
 * null and not expect a throw.
 */
package com.tencent.qqgame.core.protocoljce;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.ELBSPartyReportID;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TBodyReportLBSPartyInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TCmdReq;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TCmdReqHead;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyPlayerInfo;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportCreate;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportEnter;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TLBSPartyReportExit;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TPackageReq;
import com.tencent.qqgame.core.protocoljce.CobraHallProto.TPkgReqHead;

public class JceHallMsgManager {

	/**
	 * Assigned only by decodeHeadFromHall and read by writeTPackageReq; both stay null until a
	 * hall message has been decoded.
	 */
	private static TPkgReqHead pkgReqHead = null;
	private static TCmdReqHead cmdReqHead = null;

	/*
	 * 解析大厅下发的报文头并保存，供之后上报时封装使用
	 * */
	public static Object[] decodeHeadFromHall(byte[] tmsg) {
		Object[] value = null;

		try {
			TPackageReq pkgReq = new TPackageReq();
			JceInputStream dis = new JceInputStream(tmsg,"UTF-8");
			pkgReq.readFrom(dis);

			// The package head is stored even when the command part is missing, but the command
			// head is replaced only when both parts are present.
			pkgReqHead = pkgReq.pkgReqHead;

			TCmdReq cmdReq = pkgReq.cmdReq;
			if (pkgReq.pkgReqHead != null && cmdReq != null) {
				cmdReqHead = cmdReq.cmdReqHead;
				protocolTools
						.debug("---decodeHeadFromHall---cmdReqHead:" + cmdReqHead);
				protocolTools
						.debug("---decodeHeadFromHall---pkgReqHead:" + pkgReqHead);
			}
		} catch (Exception ex) {
			// When readFrom throws, neither head has been assigned yet, so the heads from any
			// earlier decode remain.
			protocolTools.debug("decodeMshFromHall exception");
			ex.printStackTrace();
		}
		return value;
	}

	public static byte[] getTLBSPartyReportCreateBytes(String lbsPartyKey,
			String gameClientData, int createSucFlag,
			TLBSPartyPlayerInfo stuser) {
		byte[] bytesTLBSPartyReportCreate = null;
		try {
			// A null client data string becomes an empty one before serializing; the key and
			// player are passed through as given.
			if (gameClientData == null) {
				gameClientData = "";
			}
			TLBSPartyReportCreate lbsPartyReportCreate = new TLBSPartyReportCreate();
			lbsPartyReportCreate.sLBSPartyKey = lbsPartyKey;
			lbsPartyReportCreate.iCreateSuccFlag = createSucFlag;
			lbsPartyReportCreate.sGameClientData = gameClientData;
			lbsPartyReportCreate.stUser = stuser;
			JceOutputStream _os = new JceOutputStream("UTF-8");
			lbsPartyReportCreate.writeTo(_os);
			bytesTLBSPartyReportCreate = _os.getFlushBytes();
			// Second stage: the serialized payload becomes vReportData of a body tagged with the
			// create ID (1), and that body is then wrapped into the full package.
			bytesTLBSPartyReportCreate = getTBodyReportLBSPartyInfoBytes(
					ELBSPartyReportID._ELBSPARTYREPORTID_CREATE,
					bytesTLBSPartyReportCreate);
		} catch (Exception ex) {
			ex.printStackTrace();
			protocolTools.debug("getTLBSPartyReportCreateBytes>>"+ex.getMessage());
			bytesTLBSPartyReportCreate = null;
		}
		// A null result can come from this method's own catch, or be passed up from
		// getTBodyReportLBSPartyInfoBytes or writeTPackageReq, which catch their own exceptions.
		return bytesTLBSPartyReportCreate;
	}

	/**
	 * Same two-stage path as the create report, with only the key and the player, under the enter
	 * ID (2).
	 */
	public static byte[] getTLBSPartyReportEnterBytes(String lbsPartyKey,
			TLBSPartyPlayerInfo stuser) {
		byte[] bytesTLBSPartyReportEnter = null;
		try {
			TLBSPartyReportEnter lbsPartyReportEnter = new TLBSPartyReportEnter();
			lbsPartyReportEnter.sLBSPartyKey = lbsPartyKey;
			lbsPartyReportEnter.stUser = stuser;
			JceOutputStream _os = new JceOutputStream("UTF-8");
			lbsPartyReportEnter.writeTo(_os);
			bytesTLBSPartyReportEnter = _os.getFlushBytes();
			bytesTLBSPartyReportEnter = getTBodyReportLBSPartyInfoBytes(
					ELBSPartyReportID._ELBSPARTYREPORTID_ENTER,
					bytesTLBSPartyReportEnter);
		} catch (Exception ex) {
			ex.printStackTrace();
			protocolTools.debug("getTLBSPartyReportEnterBytes>>"+ex.getMessage());
			bytesTLBSPartyReportEnter = null;
		}
		return bytesTLBSPartyReportEnter;
	}

	/**
	 * Same path as the enter report, under the exit ID (3).
	 */
	public static byte[] getTLBSPartyReportExitBytes(String lbsPartyKey,
			TLBSPartyPlayerInfo stuser) {
		byte[] bytesTLBSPartyReportExit = null;
		try {
			TLBSPartyReportExit lbsPartyReportExit = new TLBSPartyReportExit();
			lbsPartyReportExit.sLBSPartyKey = lbsPartyKey;
			lbsPartyReportExit.stUser = stuser;
			JceOutputStream _os = new JceOutputStream("UTF-8");
			lbsPartyReportExit.writeTo(_os);
			bytesTLBSPartyReportExit = _os.getFlushBytes();
			bytesTLBSPartyReportExit = getTBodyReportLBSPartyInfoBytes(
					ELBSPartyReportID._ELBSPARTYREPORTID_EXIT,
					bytesTLBSPartyReportExit);
		} catch (Exception ex) {
			ex.printStackTrace();
			protocolTools.debug("getTLBSPartyReportExitBytes>>"+ex.getMessage());
			bytesTLBSPartyReportExit = null;
		}
		return bytesTLBSPartyReportExit;
	}

	/**
	 * 将上报内容封装为上报BODY，再打包为完整请求
	 * @param reportID
	 * @param reportBytes
	 * @return
	 **/
	private static byte[] getTBodyReportLBSPartyInfoBytes(int reportID,
			byte[] reportBytes) {
		byte[] bytesReportLbsPartyInfo = null;
		try {
			TBodyReportLBSPartyInfo reportLbsPartyInfo = new TBodyReportLBSPartyInfo();
			reportLbsPartyInfo.iReportID = reportID;
			reportLbsPartyInfo.vReportData = reportBytes;
			JceOutputStream _os = new JceOutputStream("UTF-8");
			reportLbsPartyInfo.writeTo(_os);
			bytesReportLbsPartyInfo = _os.getFlushBytes();
			// Every LBS party report is sent with the fixed command number 123.
			bytesReportLbsPartyInfo = writeTPackageReq(
					123, bytesReportLbsPartyInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
			protocolTools.debug("getTBodyReportLBSPartyInfoBytes>>"+ex.getMessage());
			bytesReportLbsPartyInfo = null;
		}
		return bytesReportLbsPartyInfo;
	}
	
	/*
	 * 可传递一个已封装的body体
	 * */
	private static byte[] writeTPackageReq(int nCmd,byte[] cmdReqBody) {
		byte[] tmsg = null;

		try {
			JceOutputStream _dos_TPackageReq = new JceOutputStream("UTF-8");
			TPackageReq pkgReq = new TPackageReq();

			// The stored package head is reused as it is; none of its fields are changed here.
			pkgReq.pkgReqHead = pkgReqHead;
			TCmdReq cmdReq = new TCmdReq();

			// This writes cmdId into the shared cmdReqHead object itself, so the value persists
			// into later requests. If no head was decoded yet, cmdReqHead is null, this line
			// throws, and the catch returns null.
			cmdReqHead.cmdId = (short) nCmd;
			protocolTools.debug("JceHallMsgManager_writeTPackageReq(),cmdReqHead.cmdId=" + cmdReqHead.cmdId);
			protocolTools.debug("JceHallMsgManager_writeTPackageReq(),cmdReqHead.seqNo="	+ cmdReqHead.seqNo);
			protocolTools.debug("JceHallMsgManager_writeTPackageReq(),cmdReqHead.lastTimestamp="+ cmdReqHead.lastTimestamp);
			protocolTools.debug("JceHallMsgManager_writeTPackageReq(),cmdReqHead.svcType=" + cmdReqHead.svcType);
			cmdReq.cmdReqHead = cmdReqHead;
			// With a null body, cmdReq.cmdReqBody keeps the value a new TCmdReq starts with.
			if(cmdReqBody!=null){
				cmdReq.cmdReqBody = cmdReqBody;
			}

			pkgReq.cmdReq = cmdReq;
			pkgReq.writeTo(_dos_TPackageReq);
			tmsg = _dos_TPackageReq.getFlushBytes();
		} catch (Exception ex) {
			ex.printStackTrace();
			protocolTools.debug("writeTPackageReq>>"+ex.getMessage());
		}
		return tmsg;
	}

}
