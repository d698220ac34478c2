package com.uc.zendelor;

import java.util.HashMap;

public class IEmbedLink$Params extends HashMap<String, Object> {

    public static IEmbedLink$Params obtain() {
        return new IEmbedLink$Params();
    }

    public static IEmbedLink$Params obtain(String key, Object object) {
        IEmbedLink$Params params = new IEmbedLink$Params();
        params.put(key, object);
        return params;
    }

    /**
     * Returns defaultValue when params is null, the key is absent, the value is null, or the value
     * is not an instance of cls.
     */
    public static <T> T fetch(IEmbedLink$Params params, String key, Class<T> cls, T defaultValue) {
        Object object = (params != null && params.containsKey(key)) ? params.get(key) : defaultValue;
        return object != null && cls.isInstance(object) ? (T) object : defaultValue;
    }
}
