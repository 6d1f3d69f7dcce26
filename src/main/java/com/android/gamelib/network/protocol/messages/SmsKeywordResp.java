package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * Named only by MessageClassRegistry; it carries no fields here.
 */
@SignalCode(messageCode = 288603)
public class SmsKeywordResp extends ResponseBase {
}
