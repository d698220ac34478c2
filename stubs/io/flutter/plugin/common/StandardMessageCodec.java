// Stand-in for the Flutter engine's standard codec (io.flutter, not served by a registry the build uses): writes and
// reads null, booleans, numbers, strings, byte/int/long/double arrays, lists and maps in a tagged binary form.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        Holder holder = new Holder(out);
        writeValue(holder, message);
        ByteBuffer result = ByteBuffer.allocateDirect(holder.buffer.position());
        holder.buffer.flip();
        result.put(holder.buffer);
        return result;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    static final class Holder {
        ByteBuffer buffer;

        Holder(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        void ensure(int n) {
            if (buffer.remaining() < n) {
                ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n))
                        .order(ByteOrder.LITTLE_ENDIAN);
                buffer.flip();
                bigger.put(buffer);
                buffer = bigger;
            }
        }
    }

    private static void writeSize(Holder out, int value) {
        out.ensure(5);
        if (value < 254) {
            out.buffer.put((byte) value);
        } else if (value <= 0xffff) {
            out.buffer.put((byte) 254);
            out.buffer.putShort((short) value);
        } else {
            out.buffer.put((byte) 255);
            out.buffer.putInt(value);
        }
    }

    private static void writeBytes(Holder out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.ensure(bytes.length);
        out.buffer.put(bytes);
    }

    private static void align(Holder out, int alignment) {
        int mod = out.buffer.position() % alignment;
        if (mod != 0) {
            out.ensure(alignment - mod);
            for (int i = 0; i < alignment - mod; i++) {
                out.buffer.put((byte) 0);
            }
        }
    }

    protected void writeValue(Holder out, Object value) {
        out.ensure(1);
        if (value == null) {
            out.buffer.put(NULL);
        } else if (value instanceof Boolean) {
            out.buffer.put((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.buffer.put(INT);
            out.ensure(4);
            out.buffer.putInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.buffer.put(LONG);
            out.ensure(8);
            out.buffer.putLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.buffer.put(DOUBLE);
            align(out, 8);
            out.ensure(8);
            out.buffer.putDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            out.buffer.put(STRING);
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.buffer.put(BYTE_ARRAY);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            out.buffer.put(INT_ARRAY);
            writeSize(out, array.length);
            align(out, 4);
            out.ensure(array.length * 4);
            for (int n : array) {
                out.buffer.putInt(n);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            out.buffer.put(LONG_ARRAY);
            writeSize(out, array.length);
            align(out, 8);
            out.ensure(array.length * 8);
            for (long n : array) {
                out.buffer.putLong(n);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            out.buffer.put(DOUBLE_ARRAY);
            writeSize(out, array.length);
            align(out, 8);
            out.ensure(array.length * 8);
            for (double d : array) {
                out.buffer.putDouble(d);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.buffer.put(LIST);
            writeSize(out, list.size());
            for (Object o : list) {
                writeValue(out, o);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.buffer.put(MAP);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer in) {
        int value = in.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return in.getShort() & 0xffff;
        }
        return in.getInt();
    }

    private static void readAlignment(ByteBuffer in, int alignment) {
        int mod = in.position() % alignment;
        if (mod != 0) {
            in.position(in.position() + alignment - mod);
        }
    }

    private static byte[] readBytes(ByteBuffer in) {
        byte[] bytes = new byte[readSize(in)];
        in.get(bytes);
        return bytes;
    }

    protected Object readValue(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            case DOUBLE:
                readAlignment(in, 8);
                return in.getDouble();
            case STRING:
                return new String(readBytes(in), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(in);
            case INT_ARRAY: {
                int[] array = new int[readSize(in)];
                readAlignment(in, 4);
                in.asIntBuffer().get(array);
                in.position(in.position() + 4 * array.length);
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[readSize(in)];
                readAlignment(in, 8);
                in.asLongBuffer().get(array);
                in.position(in.position() + 8 * array.length);
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[readSize(in)];
                readAlignment(in, 8);
                in.asDoubleBuffer().get(array);
                in.position(in.position() + 8 * array.length);
                return array;
            }
            case LIST: {
                int size = readSize(in);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case MAP: {
                int size = readSize(in);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(in), readValue(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
