/*
 * Unencrypted reply 202011 to GetPatchUpdateReq. After the ResponseBase fields it is read as a
 * title, a tip text, an int policy and a list of PatchInfo, at indices 2 to 5.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

import java.util.ArrayList;
import java.util.List;

@SignalCode(messageCode = 202011, encrypt = false)
public class GetPatchUpdateResp extends ResponseBase {

	@ByteField(index = 2)
	private String updateTitle;

	@ByteField(index = 3)
	private String updateTip;

	@ByteField(index = 4)
	private int updatePolicy;

	/**
	 * Starts as an empty ArrayList, so a reply without patches yields an empty list rather than
	 * null. The getter returns this same list, so changes made through it change the message.
	 */
	@ByteField(index = 5)
	private List<PatchInfo> patchInfo = new ArrayList<PatchInfo>();

	public String getUpdateTitle() {
		return updateTitle;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public int getUpdatePolicy() {
		return updatePolicy;
	}

	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	public List<PatchInfo> getPatchInfo() {
		return patchInfo;
	}

	public void setPatchInfo(List<PatchInfo> patchInfo) {
		this.patchInfo = patchInfo;
	}


}
