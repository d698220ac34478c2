/*
 * Creates a new String-to-Boolean LruCache that holds at most 20 entries on each call.
 */
package app.video;

import android.util.LruCache;

import kotlin.jvm.functions.Function0;

public final class LruCacheFactory implements Function0<LruCache<String, Boolean>> {
    @Override
    public final LruCache<String, Boolean> invoke() {
        return new LruCache<>(20);
    }
}
