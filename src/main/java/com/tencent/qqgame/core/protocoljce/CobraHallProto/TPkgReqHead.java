/*
 * The package head as a JCE struct. Its single field, protocolVer, is written and read at tag 0
 * and is required on read.
 */
package com.tencent.qqgame.core.protocoljce.CobraHallProto;

import com.kjavaqq.taf.jce.JceInputStream;
import com.kjavaqq.taf.jce.JceOutputStream;
import com.kjavaqq.taf.jce.JceStruct;

import java.io.IOException;

public final class TPkgReqHead extends JceStruct{
	public short protocolVer;
	
	public String className() {
		return "CobraHallProto.TPkgReqHead";
	}
	
	public void writeTo(JceOutputStream _os) throws IOException {
		_os.write(this.protocolVer, 0);
	}

	public void readFrom(JceInputStream _is) throws IOException {
		this.protocolVer = _is.read(this.protocolVer, 0, true);
	}
}
