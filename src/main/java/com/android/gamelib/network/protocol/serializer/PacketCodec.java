/*
 * Serializes Packet objects in both directions by reflection, steered only by the ByteField and
 * SignalCode annotations. encode writes the body into its own buffer first so the header can
 * record the body's length and its class's message code, then emits the header followed by the
 * body. decode reads the header, picks the body class from MessageClassRegistry by that code, and
 * reads the body with the same cursor. byteFields fixes the field order for both directions, and
 * writeValue and readValue dispatch on each field's declared type, recursing into nested objects
 * and lists.
 */
package com.android.gamelib.network.protocol.serializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Writes and reads a Packet: the header, then the body, each field by field in ByteField index
 * order (superclass fields first), little-endian through ByteCodec. A String or byte[] is an int
 * length and its bytes (UTF-8 for a String), a list an int count and its elements; -1 stands for
 * null. A null nested object is written as a new instance of its class.
 */
public class PacketCodec {

    public static byte[] encode(Packet packet) throws Exception {
        // A bare Packet gets a new header here; only messageCode and length are filled in below.
        if (packet.header == null) {
            packet.header = new PacketHeader();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body must be non-null, since getClass on it would throw NullPointerException; it is
        // encoded first because the header needs its size.
        writeObject(body, packet.body, packet.body.getClass());
        // Set from the body class here, replacing any code the caller put in the header.
        packet.header.messageCode = AnnotationHelper.getMessageCode(packet.body.getClass());
        // Counts body bytes only, not the header: a PayReq whose PayInfo strings are all null
        // gives length 54.
        packet.header.length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written with PacketHeader's own field list, so a subclass of PacketHeader would lose its
        // extra fields.
        writeObject(out, packet.header, PacketHeader.class);
        body.writeTo(out);
        return out.toByteArray();
    }

    /**
     * Throws when the header names a code that MessageClassRegistry does not know, or when the
     * bytes end before the body does.
     */
    public static Packet decode(byte[] bytes) throws Exception {
        // A one-element array serves as a mutable cursor that every read helper advances, so each
        // field starts where the previous one ended.
        int[] pos = { 0 };
        Packet packet = new Packet();
        // Any bytes left after the body are ignored; header.length is not compared with the bytes
        // that remain.
        packet.header = (PacketHeader) readObject(bytes, pos, PacketHeader.class);
        Class<?> bodyClass = MessageClassRegistry.getMessageClass(packet.header.messageCode);
        if (bodyClass == null) {
            throw new IllegalArgumentException("unknown message code " + packet.header.messageCode);
        }
        packet.body = readObject(bytes, pos, bodyClass);
        return packet;
    }

    /**
     * Recurses up to but not including Object, so a response's ResponseBase fields come before its
     * own; indices sort only within one class. Fields are looked up by reflection again on every
     * call.
     */
    private static List<Field> byteFields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            result.addAll(byteFields(clazz.getSuperclass()));
        }
        List<Field> own = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields never go on the wire; setAccessible lets the private annotated fields
            // be read and set.
            if (!Modifier.isStatic(field.getModifiers()) && AnnotationHelper.getByteField(field) != null) {
                field.setAccessible(true);
                own.add(field);
            }
        }
        // Equal indices are not rejected. List.sort is stable, so such fields keep the
        // getDeclaredFields order, which Java does not specify.
        own.sort(Comparator.comparingInt(f -> AnnotationHelper.getByteField(f).index()));
        result.addAll(own);
        return result;
    }

    private static void writeObject(ByteArrayOutputStream out, Object obj, Class<?> clazz) throws Exception {
        // A null nested object needs a no-arg constructor to be written; without one newInstance
        // throws and the whole encode fails.
        if (obj == null) {
            obj = clazz.getDeclaredConstructor().newInstance();
        }
        for (Field field : byteFields(clazz)) {
            writeValue(out, field.get(obj), field.getType(), field.getGenericType());
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value, Class<?> type, Type generic) throws Exception {
        // One 8-byte scratch buffer serves every fixed width; only its first 2, 4 or 8 bytes are
        // written.
        byte[] buf = new byte[8];
        if (type == byte.class || type == Byte.class) {
            // write keeps the low 8 bits of the unboxed value, so -1 goes out as 0xFF; a null Byte
            // is written as 0.
            out.write(value == null ? 0 : (Byte) value);
        } else if (type == short.class || type == Short.class) {
            // Null boxed numbers are written as 0 in this and the branches below, so they decode
            // as 0, not as null.
            ByteCodec.writeShort(buf, value == null ? 0 : (Short) value, 0);
            out.write(buf, 0, 2);
        } else if (type == int.class || type == Integer.class) {
            writeInt(out, value == null ? 0 : (Integer) value);
        } else if (type == long.class || type == Long.class) {
            ByteCodec.writeLong(buf, value == null ? 0 : (Long) value, 0);
            out.write(buf, 0, 8);
        } else if (type == float.class || type == Float.class) {
            ByteCodec.writeFloat(buf, value == null ? 0 : (Float) value, 0);
            out.write(buf, 0, 4);
        } else if (type == double.class || type == Double.class) {
            ByteCodec.writeDouble(buf, value == null ? 0 : (Double) value, 0);
            out.write(buf, 0, 8);
        } else if (type == String.class) {
            // The length is a count of UTF-8 bytes, not of chars: "héllo" writes length 6.
            writeBytes(out, value == null ? null : ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (type == byte[].class) {
            writeBytes(out, (byte[]) value);
        } else if (List.class.isAssignableFrom(type)) {
            List<?> list = (List<?>) value;
            // The count -1 marks a null list and 0 an empty one, so the reader can tell them
            // apart.
            writeInt(out, list == null ? -1 : list.size());
            if (list != null) {
                // The field's generic type must be a ParameterizedType whose first argument is a
                // Class, as in List<String>; a raw List or List<?> makes the cast throw
                // ClassCastException.
                Class<?> elementType = elementType(generic);
                for (Object element : list) {
                    writeValue(out, element, elementType, elementType);
                }
            }
        } else {
            // Any other type is written field by field with no length or type tag, so both sides
            // must use exactly the same class.
            writeObject(out, value, type);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        byte[] buf = new byte[4];
        ByteCodec.writeInt(buf, value, 0);
        out.write(buf, 0, 4);
    }

    /**
     * Shared by String and byte[]: length -1 for null, 0 for empty, and otherwise the length
     * followed by the raw bytes.
     */
    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeInt(out, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            out.write(bytes, 0, bytes.length);
        }
    }

    private static Class<?> elementType(Type generic) {
        return (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
    }

    private static Object readObject(byte[] bytes, int[] pos, Class<?> clazz) throws Exception {
        // Every decoded class, header included, needs an accessible no-arg constructor; fields
        // without ByteField keep their defaults.
        Object obj = clazz.getDeclaredConstructor().newInstance();
        for (Field field : byteFields(clazz)) {
            field.set(obj, readValue(bytes, pos, field.getType(), field.getGenericType()));
        }
        return obj;
    }

    private static Object readValue(byte[] bytes, int[] pos, Class<?> type, Type generic) throws Exception {
        // Fixed-width branches advance the cursor first and then read at the saved offset.
        int at = pos[0];
        if (type == byte.class || type == Byte.class) {
            pos[0] += 1;
            // Has no explicit bounds check; an index past the end throws
            // ArrayIndexOutOfBoundsException. The boxed Byte is unboxed by field.set.
            return bytes[at];
        } else if (type == short.class || type == Short.class) {
            pos[0] += 2;
            return ByteCodec.readShort(bytes, at);
        } else if (type == int.class || type == Integer.class) {
            return readInt(bytes, pos);
        } else if (type == long.class || type == Long.class) {
            pos[0] += 8;
            return ByteCodec.readLong(bytes, at);
        } else if (type == float.class || type == Float.class) {
            pos[0] += 4;
            return ByteCodec.readFloat(bytes, at);
        } else if (type == double.class || type == Double.class) {
            pos[0] += 8;
            return ByteCodec.readDouble(bytes, at);
        } else if (type == String.class) {
            byte[] raw = readBytes(bytes, pos);
            return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
        } else if (type == byte[].class) {
            return readBytes(bytes, pos);
        } else if (List.class.isAssignableFrom(type)) {
            int count = readInt(bytes, pos);
            // Any negative count, not only -1, decodes as a null list.
            if (count < 0) {
                return null;
            }
            Class<?> elementType = elementType(generic);
            ArrayList<Object> list = new ArrayList<Object>();
            // The count is not checked against the bytes left; an oversized count runs the loop
            // until a read passes the end and throws.
            for (int i = 0; i < count; i++) {
                list.add(readValue(bytes, pos, elementType, elementType));
            }
            return list;
        }
        // Types not matched above are read as nested objects, using that field's class.
        return readObject(bytes, pos, type);
    }

    private static int readInt(byte[] bytes, int[] pos) {
        // Example: with the cursor at 8 in a 10-byte packet, 8 + 4 = 12 > 10, so the read throws.
        if (pos[0] + 4 > bytes.length) {
            throw new IndexOutOfBoundsException("packet ends at " + bytes.length);
        }
        int value = ByteCodec.readInt(bytes, pos[0]);
        pos[0] += 4;
        return value;
    }

    private static byte[] readBytes(byte[] bytes, int[] pos) {
        int length = readInt(bytes, pos);
        // Any negative length, not only -1, decodes as null.
        if (length < 0) {
            return null;
        }
        // Example: a cursor at 6 with length 5 in a 10-byte packet needs 11 bytes, so the read
        // throws.
        if (pos[0] + length > bytes.length) {
            throw new IndexOutOfBoundsException("packet ends at " + bytes.length);
        }
        // copyOfRange makes a separate array, so the decoded value shares no storage with the
        // packet buffer.
        byte[] raw = Arrays.copyOfRange(bytes, pos[0], pos[0] + length);
        pos[0] += length;
        return raw;
    }
}
