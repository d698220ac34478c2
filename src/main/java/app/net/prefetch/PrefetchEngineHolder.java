/*
 * Empty type taken by the PrefetchRequestInfo constructor; Builder2.build always passes null for
 * it.
 */
package app.net.prefetch;

public final class PrefetchEngineHolder {
}
