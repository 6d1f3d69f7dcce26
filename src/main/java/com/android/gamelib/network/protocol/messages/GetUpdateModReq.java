package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Named only by MessageClassRegistry; it carries no fields here.
 */
@SignalCode(messageCode = 102005)
public class GetUpdateModReq {
}
