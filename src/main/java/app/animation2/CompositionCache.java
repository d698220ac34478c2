/*
 * Process-wide LRU cache of LottieComposition objects keyed by string. getInstance returns the
 * single instance created at class load, and a null key makes get return null and put do nothing.
 */
package app.animation2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

/**
 * Caches compositions by key.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CompositionCache {

  private final static CompositionCache instance = new CompositionCache();
  /**
   * sizeOf is not overridden, so each entry counts as 1 and the limit is 10,485,760 entries.
   */
  private final LruCache<String, com.airbnb.lottie.LottieComposition> cache = new LruCache<>(10 * 1024 * 1024);

  @VisibleForTesting
  CompositionCache() {

  }

  public static CompositionCache getInstance() {
    return instance;
  }

  @Nullable
  public com.airbnb.lottie.LottieComposition get(@Nullable String cacheKey) {
    if (cacheKey == null) {
      return null;
    }

    return cache.get(cacheKey);
  }

  public void put(@Nullable String cacheKey, com.airbnb.lottie.LottieComposition composition) {
    if (cacheKey == null) {
      return;
    }
    cache.put(cacheKey, composition);
  }
}
