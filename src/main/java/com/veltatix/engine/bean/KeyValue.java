/*
 * Mutable pair of a String key and an untyped value that callers must cast; not Serializable.
 */
package com.veltatix.engine.bean;

public class KeyValue {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
