// Stand-in for the maker's binary data-object library (not served by any registry): a struct of numbered fields,
// each holding one or more values (numbers, booleans, text, bytes, nested objects or structs). It is written
// as bytes with a simple tagged layout (see toBytes) and read back the same way.
package com.uc.base.data.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataStruct {
    private static final int MAGIC = 0x51554b31; // "QUK1"
    private static final byte K_INT = 1, K_LONG = 2, K_BOOL = 3, K_BYTES = 4, K_STRING = 5, K_STRUCT = 6;

    private final String mName;
    private final int mTypeId;
    private DataStruct mParent;
    private final Map<Integer, List<Object>> mFields = new TreeMap<>();
    private final Map<Integer, String> mNames = new TreeMap<>();
    private final Map<Integer, Object> mPrototypes = new TreeMap<>();
    /** Set when this struct only views the values of one field (see getField). */
    private List<Object> mElements;

    public DataStruct(String name, int typeId) {
        mName = name;
        mTypeId = typeId;
    }

    public String getName() {
        return mName;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public int getClassType() {
        return mTypeId;
    }

    public int getType() {
        return mTypeId;
    }

    /** The next struct of a chain; structs here are never chained. */
    public DataStruct next() {
        return null;
    }

    public DataStruct getNext() {
        return null;
    }

    public DataStruct getParentStruct() {
        return mParent;
    }

    // ---- declaring fields ----

    public void addField(int id, String name, int type, int flags) {
        if (name != null && !name.isEmpty()) {
            mNames.put(id, name);
        }
    }

    /** A field whose values are read as the prototype's kind (a message field). */
    public void addField(int id, String name, int type, Object prototype) {
        addStructField(id, name, type, prototype);
    }

    /** Appends one value (a message object or plain value) to a repeated field. */
    public void addElement(int id, Object v) {
        add(id, null, v);
    }

    public void addStructField(int id, String name, int type, Object prototype) {
        addField(id, name, type, 0);
        mPrototypes.put(id, prototype);
    }

    public void addMessageField(int id, String name, int type, Object prototype) {
        addStructField(id, name, type, prototype);
    }

    // ---- raw access ----

    private List<Object> list(int id) {
        List<Object> l = mFields.get(id);
        if (l == null) {
            l = new ArrayList<>();
            mFields.put(id, l);
        }
        return l;
    }

    private Object first(int id) {
        List<Object> l = mFields.get(id);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    private void set(int id, String name, Object v) {
        if (name != null && !name.isEmpty()) {
            mNames.put(id, name);
        }
        List<Object> l = list(id);
        l.clear();
        if (v != null) {
            l.add(v);
        }
    }

    private void add(int id, String name, Object v) {
        if (name != null && !name.isEmpty()) {
            mNames.put(id, name);
        }
        if (v instanceof DataStruct) {
            ((DataStruct) v).mParent = this;
        }
        list(id).add(v);
    }

    public int getCount(int id) {
        if (mElements != null) {
            return mElements.size();
        }
        List<Object> l = mFields.get(id);
        return l == null ? 0 : l.size();
    }

    public int getRepeatedCount(int id) {
        return getCount(id);
    }

    public int getArraySize(int id) {
        return getCount(id);
    }

    public Object getValue(int id, int index) {
        List<Object> l = mFields.get(id);
        return l == null || index < 0 || index >= l.size() ? null : l.get(index);
    }

    public Object getValue(int id, Object def) {
        Object v = first(id);
        return v == null ? def : v;
    }

    public Object getRepeated(int id, int index) {
        return getValue(id, index);
    }

    /** A view of the values of the field, read with getElement(i). */
    public Object getField(int id) {
        List<Object> l = mFields.get(id);
        if (l == null) {
            return null;
        }
        DataStruct view = new DataStruct(mNames.get(id), mTypeId);
        view.mElements = l;
        view.mParent = this;
        return view;
    }

    public DataElement getElement(int index) {
        if (mElements == null || index < 0 || index >= mElements.size()) {
            return null;
        }
        return new DataElement(mElements.get(index));
    }

    // ---- scalars ----

    public void setInt(int id, int v) {
        set(id, null, v);
    }

    public void setInt(int id, String name, int v) {
        set(id, name, v);
    }

    public int getInt(int id, int def) {
        Object v = first(id);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public void setLong(int id, long v) {
        set(id, null, v);
    }

    public void setLong(int id, String name, long v) {
        set(id, name, v);
    }

    public long getLong(int id) {
        Object v = first(id);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public void setBoolean(int id, boolean v) {
        set(id, null, v);
    }

    public void setBoolean(int id, String name, boolean v) {
        set(id, name, v);
    }

    public boolean getBoolean(int id, boolean def) {
        Object v = first(id);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public void setString(int id, String name, String v) {
        set(id, name, v);
    }

    public String getString(int id, String def) {
        Object v = first(id);
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof byte[]) {
            return new String((byte[]) v, StandardCharsets.UTF_8);
        }
        return def;
    }

    public void addString(int id, String name, String v) {
        add(id, name, v);
    }

    public void setBytes(int id, byte[] v) {
        set(id, null, v);
    }

    public byte[] getBytes(int id, byte[] def) {
        Object v = first(id);
        if (v instanceof byte[]) {
            return (byte[]) v;
        }
        if (v instanceof String) {
            return ((String) v).getBytes(StandardCharsets.UTF_8);
        }
        return def;
    }

    public void addBytes(int id, byte[] v) {
        add(id, null, v);
    }

    public void setByteString(int id, ByteString v) {
        set(id, null, v == null ? null : v.toByteArray());
    }

    public ByteString getByteString(int id) {
        byte[] b = getBytes(id, null);
        return b == null ? null : new ByteString(b);
    }

    public void setText(int id, DataText v) {
        set(id, null, v == null ? null : v.toString());
    }

    public DataText getText(int id) {
        String s = getString(id, null);
        return s == null ? null : new DataText(s);
    }

    public void setDataString(int id, DataString v) {
        set(id, null, v == null ? null : v.toString());
    }

    public DataString getDataString(int id) {
        String s = getString(id, null);
        return s == null ? null : DataString.fromString(s);
    }

    public StringData getStringData(int id) {
        String s = getString(id, null);
        return s == null ? null : StringData.fromString(s);
    }

    // ---- nested objects ----

    public void setObject(int id, String name, Object v) {
        set(id, name, v);
    }

    public void addObject(int id, String name, Object v) {
        add(id, name, v);
    }

    public void addRepeatedObject(int id, String name, Object v) {
        add(id, name, v);
    }

    /** Declares the field and sets its value in one call. */
    public void setField(int id, String name, int type, int flags, Object v) {
        addField(id, name, type, flags);
        set(id, name, v instanceof StringData ? v.toString() : v);
    }

    public void addItem(int id, String name, Object v) {
        add(id, name, v);
    }

    public void addArrayItem(int id, String name, Object v) {
        add(id, name, v);
    }

    public void addStruct(int id, Object v) {
        add(id, null, v);
    }

    public void addMessage(int id, Object v) {
        add(id, null, v);
    }

    /** Sets the value of a single (not repeated) message field. */
    public void setMessage(int id, String name, Object v) {
        set(id, name, v);
    }

    public <T> T getObject(int id, T prototype) {
        return getObject(id, 0, prototype);
    }

    /** Value index of the field as the prototype's kind (a fresh object read from the stored struct). */
    @SuppressWarnings("unchecked")
    public <T> T getObject(int id, int index, T prototype) {
        Object v = getValue(id, index);
        if (v == null) {
            return null;
        }
        if (prototype != null && prototype.getClass().isInstance(v)) {
            return (T) v;
        }
        if (v instanceof DataStruct && prototype instanceof Quake) {
            Quake q = ((Quake) prototype).newLike();
            return q != null && q.readFrom((DataStruct) v) ? (T) q : null;
        }
        if (v instanceof DataStruct) {
            return (T) v;
        }
        return null;
    }

    public <T> T getItem(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    public <T> T getStruct(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    public <T> T getArrayItem(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    public <T> T getRepeatedObject(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    public <T> T getRepeatedMessage(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    /** The message of a single (not repeated) message field, read as the prototype's kind. */
    public <T> T getMessage(int id, T prototype) {
        return getObject(id, 0, prototype);
    }

    public <T> T getRepeatedStruct(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    public <T> T getElement(int id, int index, T prototype) {
        return getObject(id, index, prototype);
    }

    // ---- bytes ----

    /** MAGIC, type id, field count, then per field: id, kind, value count, values. */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(MAGIC);
            out.writeInt(mTypeId);
            out.writeInt(mFields.size());
            for (Map.Entry<Integer, List<Object>> f : mFields.entrySet()) {
                out.writeInt(f.getKey());
                List<Object> values = f.getValue();
                out.writeInt(values.size());
                for (Object v : values) {
                    writeValue(out, v);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            out.writeByte(K_INT);
            out.writeInt(((Number) v).intValue());
        } else if (v instanceof Number) {
            out.writeByte(K_LONG);
            out.writeLong(((Number) v).longValue());
        } else if (v instanceof Boolean) {
            out.writeByte(K_BOOL);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof byte[]) {
            out.writeByte(K_BYTES);
            out.writeInt(((byte[]) v).length);
            out.write((byte[]) v);
        } else if (v instanceof Quake || v instanceof DataStruct) {
            byte[] b = v instanceof Quake ? ((Quake) v).toStruct().toBytes() : ((DataStruct) v).toBytes();
            out.writeByte(K_STRUCT);
            out.writeInt(b.length);
            out.write(b);
        } else {
            byte[] b = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
            out.writeByte(K_STRING);
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /** Reads bytes written by toBytes into a struct of the given name; null when they are not such bytes. */
    public static DataStruct fromBytes(byte[] data, DataStruct into) {
        if (data == null || data.length < 12) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            if (in.readInt() != MAGIC) {
                return null;
            }
            int typeId = in.readInt();
            DataStruct s = into != null ? into : new DataStruct("", typeId);
            int fields = in.readInt();
            for (int i = 0; i < fields; i++) {
                int id = in.readInt();
                int count = in.readInt();
                List<Object> l = s.list(id);
                l.clear();
                for (int j = 0; j < count; j++) {
                    Object v = readValue(in);
                    if (v instanceof DataStruct) {
                        ((DataStruct) v).mParent = s;
                    }
                    l.add(v);
                }
            }
            return s;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        switch (kind) {
            case K_INT:
                return in.readInt();
            case K_LONG:
                return in.readLong();
            case K_BOOL:
                return in.readBoolean();
            case K_BYTES: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case K_STRUCT: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return fromBytes(b, null);
            }
            case K_STRING: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new String(b, StandardCharsets.UTF_8);
            }
            default:
                throw new IOException("unknown kind " + kind);
        }
    }
}
