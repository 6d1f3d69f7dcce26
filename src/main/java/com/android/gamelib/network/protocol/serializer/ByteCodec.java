/*
 * Static helpers that write Java primitives into a byte array supplied by the caller, starting at
 * a given offset, and read them back. Every value is little-endian, with the least significant
 * byte at the lowest index, and each read reverses its matching write so values round-trip. No
 * method checks bounds: if the offset leaves too little room, the array access throws
 * ArrayIndexOutOfBoundsException. Floats and doubles are stored as their IEEE 754 bit patterns in
 * the same byte order as int and long.
 */
package com.android.gamelib.network.protocol.serializer;

class ByteCodec
{

    /**
     * 向一个字节数组的指定位置写入一个short值
     * 
     * @param bytes
     *            字节数组
     * @param value
     *            要写入的short值
     * @param index
     *            写入开始位置
     */
    protected static void writeShort(final byte[] bytes, final short value, final int index)
    {
        // With index 0, the value 0x1234 gives bytes[0]=0x34 and bytes[1]=0x12, so two bytes of
        // room are needed from index.
        bytes[index + 1] = (byte) (value >> 8);
        bytes[index + 0] = (byte) (value >> 0);
    }

    /**
     * 从一个字节数组的特定位置读取一个short值
     * 
     * @param bytes
     *            字节数组
     * @param index
     *            读取开始位置
     * @return short值
     */
    protected static short readShort(final byte[] bytes, final int index)
    {
        // The high byte stays signed, so sign extension restores negative shorts. The low byte is
        // masked with 0xFF so its sign bit cannot spread upward; for example, bytes {0xFF,0xFF}
        // read back as -1.
        return (short) (bytes[index + 1] << 8 | bytes[index + 0] & 0xFF);
    }

    /**
     * 向一个字节数组的指定位置写入一个int值
     * 
     * @param bytes
     *            字节数组
     * @param value
     *            要写入的int值
     * @param index
     *            写入开始位置
     */
    protected static void writeInt(final byte[] bytes, int value, final int index)
    {
        // With index 0, 0x01020304 is written as {0x04,0x03,0x02,0x01}.
        bytes[index] = (byte) (value & 0xff);
        bytes[index + 1] = (byte) ((value >> 8) & 0xff);
        bytes[index + 2] = (byte) ((value >> 16) & 0xff);
        bytes[index + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * 从一个字节数组的特定位置读取一个int值
     * 
     * @param bytes
     *            字节数组
     * @param index
     *            读取开始位置
     * @return int值
     */
    protected static int readInt(final byte[] bytes, final int index)
    {
        // Each byte is masked before shifting so its sign bit does not leak into higher bytes; the
        // top byte shifted by 24 restores the int's sign.
        return (bytes[index + 3] & 0xff) << 24 | (bytes[index + 2] & 0xff)
                << 16 | (bytes[index + 1] & 0xff) << 8 | (bytes[index + 0] & 0xff)
                << 0;
    }

    /**
     * 向一个字节数组的指定位置写入一个long值
     * 
     * @param bytes
     *            字节数组
     * @param value
     *            要写入的long值
     * @param index
     *            写入开始位置
     */
    protected static void writeLong(final byte[] bytes, final long value, final int index)
    {
        // The (byte) cast keeps only the low 8 bits of each shifted value, so writes need no mask.
        bytes[index + 7] = (byte) (value >> 56);
        bytes[index + 6] = (byte) (value >> 48);
        bytes[index + 5] = (byte) (value >> 40);
        bytes[index + 4] = (byte) (value >> 32);
        bytes[index + 3] = (byte) (value >> 24);
        bytes[index + 2] = (byte) (value >> 16);
        bytes[index + 1] = (byte) (value >> 8);
        bytes[index + 0] = (byte) (value >> 0);
    }

    /**
     * 从一个字节数组的特定位置读取一个long值
     * 
     * @param bytes
     *            字节数组
     * @param index
     *            读取开始位置
     * @return long值
     */
    protected static long readLong(final byte[] bytes, final int index)
    {
        // The 0xFFL mask widens each byte to long before the shift; an int mask would break shifts
        // of 32 or more, because int shifts use only the low 5 bits of the count.
        return ((bytes[index + 7] & 0xFFL) << 56)
                | ((bytes[index + 6] & 0xFFL) << 48)
                | ((bytes[index + 5] & 0xFFL) << 40)
                | ((bytes[index + 4] & 0xFFL) << 32)
                | ((bytes[index + 3] & 0xFFL) << 24)
                | ((bytes[index + 2] & 0xFFL) << 16)
                | ((bytes[index + 1] & 0xFFL) << 8)
                | ((bytes[index + 0] & 0xFFL) << 0);
    }

    /**
     * 向一个字节数组的指定位置写入一个float值
     * 
     * @param bytes
     *            字节数组
     * @param value
     *            要写入的float值
     * @param index
     *            写入开始位置
     */
    protected static void writeFloat(final byte[] bytes, final float value, final int index)
    {
        // Float.floatToIntBits turns every NaN into one canonical pattern, so NaN reads back as
        // NaN but not bit for bit.
        int bits = Float.floatToIntBits(value);
        for (int i = 0; i < 4; i++)
        {
            // byteValue keeps the low 8 bits, and bits then moves down 8 each pass, so bytes go
            // lowest first, as in writeInt.
            bytes[index + i] = new Integer(bits).byteValue();
            bits >>= 8;
        }
    }

    /**
     * 从一个字节数组的特定位置读取一个float值
     * 
     * @param bytes
     *            字节数组
     * @param index
     *            读取开始位置
     * @return float值
     */
    protected static float readFloat(final byte[] bytes, final int index)
    {
        final long lb1 = bytes[index + 0] & 0xFF;
        final long lb2 = (long) bytes[index + 1] << 8;
        final long lb3 = (long) bytes[index + 2] << 16;
        final long lb4 = (long) bytes[index + 3] << 24;
        final long b1 = 0xFFFFL;
        final long b2 = 0xFFFFFFL;
        final long b3 = 0xFFFFFFFFL;

        // Widening to long sign-extends the higher bytes; the masks 0xFFFF, 0xFFFFFF and
        // 0xFFFFFFFF clear those extra bits after each OR, and the int cast drops the rest. Bytes
        // {0x00,0x00,0x80,0x3F} give bits 0x3F800000, which is 1.0f.
        return Float.intBitsToFloat((int) (((((lb1 | lb2) & b1) | lb3) & b2) | lb4 & b3));
    }

    /**
     * 向一个字节数组的指定位置写入一个double值
     * 
     * @param bytes
     *            字节数组
     * @param value
     *            要写入的double值
     * @param index
     *            写入开始位置
     */
    protected static void writeDouble(final byte[] bytes, final double value, final int index)
    {
        // Double.doubleToLongBits also makes every NaN one canonical pattern; the loop writes the
        // lowest byte first, the order readDouble expects.
        long bits = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; i++)
        {
            bytes[i + index] = new Long(bits).byteValue();
            bits >>= 8;
        }
    }

    /**
     * 从一个字节数组的特定位置读取一个double值
     * 
     * @param bytes
     *            字节数组
     * @param index
     *            读取开始位置
     * @return double值
     */
    protected static double readDouble(final byte[] bytes, final int index)
    {
        final long lb1 = bytes[index + 0] & 0xFF;
        final long lb2 = (long) bytes[index + 1] << 8;
        final long lb3 = (long) bytes[index + 2] << 16;
        final long lb4 = (long) bytes[index + 3] << 24;
        final long lb5 = (long) bytes[index + 4] << 32;
        final long lb6 = (long) bytes[index + 5] << 40;
        final long lb7 = (long) bytes[index + 6] << 48;
        final long lb8 = (long) bytes[index + 7] << 56;
        final long b1 = 0xFFFFL;
        final long b2 = 0xFFFFFFL;
        final long b3 = 0xFFFFFFFFL;
        final long b4 = 0xFFFFFFFFFFL;
        final long b5 = 0xFFFFFFFFFFFFL;
        final long b6 = 0xFFFFFFFFFFFFFFL;
        // Same scheme as readFloat over 8 bytes: masks b1 to b6 each clear the sign extension left
        // by the byte just ORed in. lb8 needs no mask, because its shift leaves nothing above bit
        // 63.
        return Double.longBitsToDouble((((((((((((lb1 | lb2) & b1) | lb3) & b2) | lb4) & b3) | lb5) & b4) | lb6) & b5) | lb7) & b6 | lb8);
    }
}
