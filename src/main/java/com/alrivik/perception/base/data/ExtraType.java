package com.alrivik.perception.base.data;

import java.util.HashMap;

/**
 * Maps an extra type code to the class its payload is parsed into. Only "2" is registered, so
 * get("1") and unknown codes return null.
 */
public class ExtraType {
    @Deprecated
    public static final String TYPE_UA = "1";
    public static final String TYPE_CUSTOM = "2";

    private HashMap<String, Class> mTypeClassMap = new HashMap<>(4);

    public ExtraType() {
        mTypeClassMap.put(TYPE_CUSTOM, CustomExtra.class);
    }

    public Class get(String type) {
        return mTypeClassMap.get(type);
    }
}
