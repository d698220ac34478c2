package ad.strategy;

/**
 * What the ad A/B test data cache notifies when its per-ad-space data changes; the cache's
 * handler then recomputes the test ids on its processor.
 */
public interface ABTestProcessor {
}
