// Stand-in for the maker's binary data-object library (not served by any registry): one value of a repeated field.
package com.uc.base.data.core;

public class DataElement {
    private final Object mValue;

    public DataElement(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }
}
