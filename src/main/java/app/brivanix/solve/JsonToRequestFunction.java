/*
 * Serves as a flatMap step that emits the JSON given at construction, mapped through
 * SearchRequestParser with the same stats map and cache item, so the parsed SearchRequest arrives
 * as a one-item Observable.
 */
package app.brivanix.solve;

import java.util.HashMap;

import org.json.JSONObject;

import com.alrivik.brivanix.cache.CacheItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class JsonToRequestFunction implements Function {
    public final JSONObject requestJson;
    public final CacheItem cache;
    public final HashMap statMap;

    public JsonToRequestFunction(final JSONObject definitionJSON, final CacheItem cacheItem,
            final HashMap hashMap) {
        requestJson = definitionJSON;
        cache = cacheItem;
        statMap = hashMap;
    }

    @Override
    public final Object apply(Object obj) {
        JSONObject input = (JSONObject) obj;
        JSONObject json = requestJson;
        return Observable.just(json).map(new SearchRequestParser(
            json,
            statMap,
            cache));
    }
}
