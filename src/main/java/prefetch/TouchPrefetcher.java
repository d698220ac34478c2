/*
 * On a finger press, starts a prefetch for the URL of a listener that wants one. A small shared
 * LRU map skips URLs already prefetched in the last three seconds. Each prefetched URL is added to
 * the map and removed by a delayed task after 3000 ms, and removeFromCache lets callers clear an
 * entry early.
 */
package prefetch;

import android.text.TextUtils;
import android.util.LruCache;
import android.view.MotionEvent;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.widget.prefetch.TransformListener;

import app.zalbetro.PrefetchHelper2;

public class TouchPrefetcher {

	/**
	 * Keys are URLs and values are the time they were prefetched. At most 8 are kept, so a ninth
	 * distinct URL evicts the least recently used one, which may then be prefetched again before
	 * its three seconds pass.
	 */
	private static final LruCache<String, Long> recentUrls = new LruCache<>(8);

	public static void removeFromCache(String url) {
		if (!HttpUtil.isHttpScheme(url)) {
			return;
		}
		recentUrls.remove(url);
	}

	// 接管手指按下时的预处理逻辑
	public static void onTouchDown(final MotionEvent event, final TransformListener request) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		// Proceeds only if the listener either allows prefetch or forces it.
		if (request == null || (!request.shouldPrefetch() && !request.isPrefetchForce())) {
			return;
		}
		if (!TextUtils.isEmpty(request.getUrl()) && HttpUtil.isHttpScheme(request.getUrl())) {
			if (recentUrls.get(request.getUrl()) == null) {
				recentUrls.put(request.getUrl(), System.currentTimeMillis());
				// With no compass name and no force, the plain URL prefetch is used; a compass
				// name or force takes the boost path instead.
				if (TextUtils.isEmpty(request.getCompassName()) && !request.isPrefetchForce()) {
					if (!TextUtils.isEmpty(request.getUrl())) {
						PrefetchHelper2.prefetchUrl(
								request.getUrl(),
								request.enableDeepPrefetch(),
								null,
								false,
								false
						);
						ULog.i("TDPrefetchViewWrapper", "onTouchDown prefetch by url:" + request.getUrl());
					}
				} else {
					PrefetchHelper2.boostMainResource(
							request.getUrl(),
							2,
							request.enableDeepPrefetch()
					);
					ULog.i("TDPrefetchViewWrapper", "onTouchDown prefetch by compass:" + request.getCompassName());
				}
				// Frees the URL after 3000 ms so that a later touch can prefetch it again.
				TaskRunner.postDelayedTask(() -> recentUrls.remove(request.getUrl()), 3000);
			}
		}
	}
}
