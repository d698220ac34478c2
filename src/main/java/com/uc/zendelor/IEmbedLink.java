package com.uc.zendelor;

import java.util.HashMap;

/**
 * Groups the nested types that callers name as IEmbedLink.*.
 */
public final class IEmbedLink {

    public static class Params extends HashMap<String, Object> {

        public static Params obtain() {
            return new Params();
        }

        public static Params obtain(String key, Object object) {
            Params params = new Params();
            params.put(key, object);
            return params;
        }

        /**
         * Returns defaultValue when params is null, the key is absent, the value is null, or the value
         * is not an instance of cls.
         */
        public static <T> T fetch(Params params, String key, Class<T> cls, T defaultValue) {
            Object object = (params != null && params.containsKey(key)) ? params.get(key) : defaultValue;
            return object != null && cls.isInstance(object) ? (T) object : defaultValue;
        }
    }
}
