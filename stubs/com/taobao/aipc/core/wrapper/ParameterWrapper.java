// Stand-in for the maker's cross-process call library (not taken from any registry): one argument, kept with its
// type, serialized bytes when it is Serializable, and a data-flow flag (1 out, 2 in-out).
package com.taobao.aipc.core.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ParameterWrapper {
    private final Class<?> classType;
    private final Object value;
    private final byte[] data;
    private final int flowFlag;

    public ParameterWrapper(Object value) {
        this(value, 0);
    }

    public ParameterWrapper(Object value, int flowFlag) {
        this.classType = value == null ? null : value.getClass();
        this.value = value;
        this.data = serialize(value);
        this.flowFlag = flowFlag;
    }

    /** A parameter described only by its type (a callback or context). */
    public ParameterWrapper(Class<?> classType, Object value) {
        this.classType = classType;
        this.value = value;
        this.data = serialize(value);
        this.flowFlag = 0;
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public Class<?> getClassType() {
        return classType;
    }

    public Object getValue() {
        return value;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlowFlag() {
        return flowFlag;
    }
}
