package com.android.gamelib.network.protocol.objects;

/**
 * List element of a response that nothing here reads; it carries no fields.
 */
public class ZoneServerBto {
}
