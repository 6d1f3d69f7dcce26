package com.android.gamelib.network.protocol.serializer;

public class PacketHeader
{
    /**
     * In index order on the wire the header takes 1+4+1+4+8+8+4 = 30 bytes.
     */
    @ByteField(index = 1)
    public byte  type;

    @ByteField(index = 2)
    public int   id;

    @ByteField(index = 3)
    public byte  flag;

    @ByteField(index = 4)
    public int   messageCode;

    @ByteField(index = 5)
    public long  timestamp;

    @ByteField(index = 6)
    public long  expiry;

    @ByteField(index = 7)
    public int   length;

}
