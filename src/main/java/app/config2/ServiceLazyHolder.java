package app.config2;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * The shared kotlinx.serialization Json instances for server data, tolerant when decoding (see
 * JsonConfigDefault / JsonConfigCompact). Reached as fields or through the getter forms callers use.
 */
public final class ServiceLazyHolder {

    /** For responses and cached data (JsonConfigDefault). */
    public static final Json primaryStore = JsonKt.Json(Json.Default, JsonConfigDefault.INSTANCE);

    /** Writing compactly: values at their default are left out (JsonConfigCompact). */
    public static final Json secondaryStore = JsonKt.Json(Json.Default, JsonConfigCompactKt.JsonConfigCompact);

    public static final Json json = primaryStore;
    public static final Json jsonParser = primaryStore;
    public static final Json dartSerialHolderSqlite = primaryStore;

    private ServiceLazyHolder() {
    }

    public static Json primaryStore() {
        return primaryStore;
    }

    public static Json getPrimaryStore() {
        return primaryStore;
    }

    public static Json json() {
        return json;
    }

    public static Json getJson() {
        return json;
    }

    public static Json jsonParser() {
        return jsonParser;
    }

    public static Json serialFormat() {
        return primaryStore;
    }

    public static Json get() {
        return primaryStore;
    }

    public static Json getSecondaryStore() {
        return secondaryStore;
    }
}
