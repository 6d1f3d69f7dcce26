/*
 * Request 188603 declares no fields of its own.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 188603)
public class SmsKeywordReq {
}
