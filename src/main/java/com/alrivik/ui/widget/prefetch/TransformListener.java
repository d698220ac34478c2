package com.alrivik.ui.widget.prefetch;

/**
 * What a view prefetches when a finger goes down on it (read by prefetch.TouchPrefetcher.onTouchDown).
 */
public interface TransformListener {
    String getUrl();

    /** Whether the target may be prefetched at all. */
    boolean shouldPrefetch();

    /** Prefetch even when shouldPrefetch is false, boosting the main resource. */
    boolean isPrefetchForce();

    /** The compass bundle that serves the url, or empty for a plain page. */
    String getCompassName();

    boolean enableDeepPrefetch();
}
