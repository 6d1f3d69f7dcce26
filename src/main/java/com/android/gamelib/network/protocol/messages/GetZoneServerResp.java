/*
 * Reply 298001, whose only own field is a list of ZoneServerBto at index 2.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.ZoneServerBto;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

import java.util.ArrayList;

@SignalCode(messageCode = 298001)
public class GetZoneServerResp extends ResponseBase {

	@ByteField(index = 2)
	private ArrayList<ZoneServerBto> zoneServerList;

	public ArrayList<ZoneServerBto> getZoneServerList() {
		return zoneServerList;
	}

	public void setZoneServerList(ArrayList<ZoneServerBto> zoneServerList) {
		this.zoneServerList = zoneServerList;
	}

	/**
	 * The constructor does nothing, so zoneServerList is null until set, unlike the list in
	 * GetUpdateModResp.
	 */
	public GetZoneServerResp() {
	}
}
