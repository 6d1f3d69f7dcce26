/*
 * Round-trip tests for PacketCodec on a registered Sample message whose fields cover many wire
 * types. The first test also reads raw bytes to pin the little-endian layout: a 30-byte header
 * whose length field counts the body, then the fields in index order. The others cover null values
 * and input that decode must refuse.
 */
package com.android.gamelib.network.protocol.serializer;

import static org.junit.Assert.*;

import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.objects.TerminalInfo;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PacketCodecTest {

    /**
     * Fields are declared out of index order, patches first, so the encoded order can only come
     * from the index values; notOnTheWire has no ByteField and is skipped.
     */
    @SignalCode(messageCode = 299999)
    public static class Sample extends ResponseBase {
        @ByteField(index = 9) public List<PatchInfo> patches;
        @ByteField(index = 2) public byte b;
        @ByteField(index = 3) public short s;
        @ByteField(index = 4) public long l;
        @ByteField(index = 5) public float f;
        @ByteField(index = 6) public double d;
        @ByteField(index = 7) public String text;
        @ByteField(index = 8) public byte[] raw;
        @ByteField(index = 10) public TerminalInfo terminal;
        public int notOnTheWire = 5;
    }

    static {
        // Registration lets decode map message code 299999 back to Sample; an unregistered code is
        // refused, as the last test shows.
        MessageClassRegistry.registerMessage(Sample.class);
    }

    private static Packet packet(Object body) {
        Packet p = new Packet();
        p.body = body;
        // A nonzero count lets the decode check show it comes back as 0.
        p.count = 9;
        return p;
    }

    @Test
    public void everyTypeRoundTripsInIndexOrderSuperclassFirst() throws Exception {
        Sample in = new Sample();
        in.setErrorCode(-7);
        in.setErrorMsg("错误");
        in.b = -2;
        in.s = -300;
        in.l = 1L << 40;
        in.f = 1.5f;
        in.d = -2.25;
        in.text = "fairy";
        in.raw = new byte[] { 1, 2, 3 };
        PatchInfo patch = new PatchInfo();
        patch.setFileAlias("md5");
        // Above the int range, so the long is checked in full.
        patch.setFileSize(123456789012L);
        patch.setPatchType((byte) 1);
        // The second, empty PatchInfo must come back with a null alias.
        in.patches = new ArrayList<PatchInfo>(Arrays.asList(patch, new PatchInfo()));
        in.terminal = new TerminalInfo();
        in.terminal.setScreenWidth((short) 720);
        in.notOnTheWire = 6;

        byte[] bytes = PacketCodec.encode(packet(in));
        ByteBuffer wire = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // header: type, id, flag, messageCode, timestamp, expiry, length; Packet.count is not written
        assertEquals(299999, wire.getInt(6));
        // The length field sits at 26 and counts only the bytes after the 30-byte header.
        assertEquals(bytes.length - 30, wire.getInt(26));
        // body: errorCode (index 0), errorMsg (index 1), then b (index 2): superclass first, by index
        assertEquals(-7, wire.getInt(30));
        // A string is a length prefix then UTF-8 bytes: 错误 is two characters of three bytes each,
        // so 6 at 34, and its bytes fill 38 to 43; b follows at 44 and the short at 45, with no
        // padding.
        assertEquals(6, wire.getInt(34));
        assertEquals("错误", new String(bytes, 38, 6, "UTF-8"));
        assertEquals(-2, bytes[44]);
        assertEquals(-300, wire.getShort(45));

        Packet outPacket = PacketCodec.decode(bytes);
        assertEquals(0, outPacket.count);
        Sample out = (Sample) outPacket.body;
        assertEquals(-7, out.getErrorCode());
        assertEquals("错误", out.getErrorMsg());
        assertEquals(-2, out.b);
        assertEquals(-300, out.s);
        assertEquals(1L << 40, out.l);
        // 1.5 and -2.25 are exact in binary, so a zero delta works.
        assertEquals(1.5f, out.f, 0);
        assertEquals(-2.25, out.d, 0);
        assertEquals("fairy", out.text);
        assertArrayEquals(new byte[] { 1, 2, 3 }, out.raw);
        assertEquals(2, out.patches.size());
        assertEquals("md5", out.patches.get(0).getFileAlias());
        assertEquals(123456789012L, out.patches.get(0).getFileSize());
        assertEquals(1, out.patches.get(0).getPatchType());
        assertNull(out.patches.get(1).getFileAlias());
        assertEquals(720, out.terminal.getScreenWidth());
        // notOnTheWire keeps its initializer 5, not the 6 set before encoding.
        assertEquals(5, out.notOnTheWire);
    }

    @Test
    public void nullsStayNullAndANullObjectComesBackEmpty() throws Exception {
        // An all-default Sample: null references stay null, but the null terminal comes back as an
        // empty TerminalInfo.
        Sample out = (Sample) PacketCodec.decode(PacketCodec.encode(packet(new Sample()))).body;
        assertNull(out.text);
        assertNull(out.raw);
        assertNull(out.patches);
        assertNull(out.getErrorMsg());
        assertNotNull(out.terminal);
        assertNull(out.terminal.getModel());
    }

    @Test
    public void unknownCodesAndShortPacketsAreRefused() throws Exception {
        byte[] bytes = PacketCodec.encode(packet(new Sample()));
        // Overwriting the message code at offset 6 with an unregistered value makes decode throw
        // IllegalArgumentException.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(6, 277777);
        try {
            PacketCodec.decode(bytes);
            fail("unknown code decoded");
        } catch (IllegalArgumentException expected) {
        }
        Sample withText = new Sample();
        // The text makes the packet long enough to cut 30 bytes off its end, leaving fewer body
        // bytes than the header's length announces.
        withText.text = "long enough";
        byte[] whole = PacketCodec.encode(packet(withText));
        try {
            PacketCodec.decode(Arrays.copyOf(whole, whole.length - 30));
            fail("short packet decoded");
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
