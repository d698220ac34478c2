package com.uc.platform.base.service.net;

/**
 * One HTTP header: a name and a value that HttpHeaders may overwrite.
 */
public class HttpHeader {
    private final String mName;
    private String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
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
