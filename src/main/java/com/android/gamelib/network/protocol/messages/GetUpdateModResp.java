/*
 * Unencrypted reply 202005. After the ResponseBase fields it is read as a rolling message, a
 * notify title, a notify message and a list of FileLocationInfoExt, at indices 2 to 5.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.FileLocationInfoExt;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

import java.util.ArrayList;

@SignalCode(messageCode = 202005, encrypt = false)
public class GetUpdateModResp extends ResponseBase {

	@ByteField(index = 2)
	private String rollMsg;

	@ByteField(index = 3)
	private String notifyTitle;

	@ByteField(index = 4)
	private String notifyMsg;

	/**
	 * The getter returns this very list, not a copy.
	 */
	@ByteField(index = 5)
	private ArrayList<FileLocationInfoExt> fileLocationInfos;

	public String getRollMsg() {
		return rollMsg;
	}

	public void setRollMsg(String rollMsg) {
		this.rollMsg = rollMsg;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getNotifyMsg() {
		return notifyMsg;
	}

	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}

	public ArrayList<FileLocationInfoExt> getFileLocationInfos() {
		return fileLocationInfos;
	}

	public void setFileLocationInfos(ArrayList<FileLocationInfoExt> fileLocationInfos) {
		this.fileLocationInfos = fileLocationInfos;
	}

	/**
	 * The constructor, not a field initializer, creates the empty list. A new instance therefore
	 * returns an empty list from getFileLocationInfos until setFileLocationInfos replaces it,
	 * possibly with null.
	 */
	public GetUpdateModResp() {
		this.fileLocationInfos = new ArrayList<FileLocationInfoExt>();
	}
}
