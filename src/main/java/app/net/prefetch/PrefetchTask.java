/*
 * Empty marker; startPrefetch stores one per pending page url, and the callback checks only its
 * presence.
 */
package app.net.prefetch;

public class PrefetchTask {
}
