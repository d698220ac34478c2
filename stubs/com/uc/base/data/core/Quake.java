// Stand-in for the maker's binary data-object library (not served by any registry): the base of data objects. A subclass
// describes itself with createStruct (a struct carrying its class type), writes its fields in serializeTo,
// reads them in parseFrom and makes fresh instances in createQuake; toByteArray/parseFrom(byte[]) turn it
// into bytes and back through DataStruct.
package com.uc.base.data.core;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Quake {
    /** Whether field names are written with the fields (for debugging); the numbers are what count. */
    public static boolean USE_DESCRIPTOR = false;

    private static final Map<Integer, Class<?>> sClasses = new ConcurrentHashMap<>();

    /** A class type from a small id (kept in the top byte) and a hash; registers the class for the type. */
    public static int generateClassType(int id, int hash, Class<?> clazz) {
        int type = ((id & 0x7f) << 24) | (hash & 0x00ffffff);
        if (clazz != null) {
            sClasses.put(type, clazz);
        }
        return type;
    }

    /** The same class type for this object's own class, as a bean computes it in its field initializer. */
    protected int generateType(int id, int hash) {
        return generateClassType(id, hash, getClass());
    }

    /** The small id of a class type. */
    public static int getId(int classType) {
        return (classType >>> 24) & 0x7f;
    }

    protected Quake createQuake(int type) {
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct("", 0);
    }

    protected boolean parseFrom(DataStruct struct) {
        return struct instanceof Struct && parseFrom((Struct) struct);
    }

    protected boolean parseFrom(Struct struct) {
        return false;
    }

    protected boolean serializeTo(DataStruct struct) {
        return struct instanceof Struct && serializeTo((Struct) struct);
    }

    protected boolean serializeTo(Struct struct) {
        return false;
    }

    public byte version() {
        return 1;
    }

    // ---- engine ----

    /** A fresh object of the same kind: createQuake for its class type, else its no-argument constructor. */
    Quake newLike() {
        DataStruct s = createStruct();
        Quake q = s == null ? null : createQuake(s.getTypeId());
        if (q == null) {
            Class<?> c = s == null ? null : sClasses.get(s.getTypeId());
            try {
                Constructor<?> ctor = (c != null && getClass().isAssignableFrom(c) ? c : getClass()).getDeclaredConstructor();
                ctor.setAccessible(true);
                q = (Quake) ctor.newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return q;
    }

    DataStruct toStruct() {
        DataStruct s = createStruct();
        if (s == null) {
            s = new DataStruct("", 0);
        }
        serializeTo(s);
        return s;
    }

    /** Reads the values of a decoded struct into this object through parseFrom. */
    boolean readFrom(DataStruct decoded) {
        DataStruct target = createStruct();
        if (target == null) {
            target = new DataStruct("", decoded.getTypeId());
        }
        DataStruct filled = DataStruct.fromBytes(decoded.toBytes(), target);
        return filled != null && parseFrom(filled);
    }

    public byte[] toByteArray() {
        return toStruct().toBytes();
    }

    public byte[] serialize() {
        return toByteArray();
    }

    /** Fills this object from bytes made by toByteArray; false when they cannot be read. */
    public boolean parseFrom(byte[] data) {
        if (data == null) {
            return false;
        }
        DataStruct target = createStruct();
        DataStruct filled = DataStruct.fromBytes(data, target);
        return filled != null && parseFrom(filled);
    }

    /** Copies another object's values into this one (through its bytes). */
    public boolean parseFrom(Quake other) {
        return other != null && parseFrom(other.toByteArray());
    }

    public boolean parseFrom(DataBuffer buffer) {
        return buffer != null && parseFrom(buffer.getData());
    }
}
