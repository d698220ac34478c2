/*
 * Empty configuration type; PrefetchManager's constructor accepts one, and the singleton passes
 * null.
 */
package app.net.prefetch;

public final class PrefetchConfig2 {
}
