package com.veltatix.engine.utils;

/**
 * Reads engine objects (drafts, effect containers) from JSON with the engine's type adapters.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * @return the parsed object, or null when the text is null, malformed or of another type
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtils.fromJson2(json, classOfT);
    }
}
