package com.uc.base.net.unet;

/** One header line; rawData keeps the undecoded value bytes when the engine has them. */
public class HttpHeader {
    private String mName;
    private String mValue;
    private byte[] mRawData;

    public HttpHeader(String name, String value) {
        this(name, value, null);
    }

    public HttpHeader(String name, String value, byte[] rawData) {
        mName = name;
        mValue = value;
        mRawData = rawData;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
