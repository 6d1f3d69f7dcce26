package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * Carries no fields of its own, so only what ResponseBase defines is read for code 288604.
 */
@SignalCode(messageCode = 288604)
public class DianXinCheckPayResultResp extends ResponseBase {

}
