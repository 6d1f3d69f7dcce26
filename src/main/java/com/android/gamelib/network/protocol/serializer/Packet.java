/*
 * Pairs a header with an untyped body under ByteField indexes 1 and 2.
 */
package com.android.gamelib.network.protocol.serializer;

public class Packet
{

    public int                count = 0;

    @ByteField(index = 1)
    public PacketHeader       header;
    @ByteField(index = 2)
    public Object             body;

}
