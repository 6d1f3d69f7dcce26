package com.fentenix.fastpay.util;

/** Message ids for protocol requests: a new one per request, mixed with the session token. */
public final class MsgIdUtil {
    private static int sequence;

    public static synchronized int generate(String tokenId) {
        sequence++;
        // A null token counts as 0. Masking the sign bit keeps the id non-negative even when the
        // sum overflows.
        return ((tokenId == null ? 0 : tokenId.hashCode()) + sequence) & Integer.MAX_VALUE;
    }
}
