/*
 * Callback receiving both a cache entity and a network response, each typed by T.
 */
package app.net.callback2;

import com.veltatix.net.cache.CacheEntity;

import app.net.response.NetResponse;

public interface NetCallback<T> {
  void onResult(CacheEntity<T> cacheEntity, NetResponse<T> netResponse);
}
