package com.fentenix.fastpay.common;

/** The one-click pay session: tokenId is the token the server gave, sent in each request's header. */
public final class Globals {
    /**
     * This is null until a token is stored. Each request reads whatever value is here when its
     * header is built.
     */
    public static String tokenId;
}
