/*
 * Request 102011 carries a TerminalInfo at index 0 and a ModInfoExt at index 1, and is marked
 * encrypt = false. Its reply class GetPatchUpdateResp uses code 202011.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.ModInfoExt;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 102011, encrypt = false)
public class GetPatchUpdateReq {

	/**
	 * Both fields start as new objects, so callers can fill them through the getters without
	 * calling a setter.
	 */
	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	@ByteField(index = 1)
	private ModInfoExt apkInfo = new ModInfoExt();

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public ModInfoExt getApkInfo() {
		return apkInfo;
	}

	public void setApkInfo(ModInfoExt apkInfo) {
		this.apkInfo = apkInfo;
	}
}
