// Stand-in for the maker's binary data-object library (not served by any registry): stored bytes handed back by the data service.
package com.uc.base.data.core;

public class DataBuffer {
    private final byte[] mData;

    public DataBuffer(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
