/*
 * Empty class typing PrefetchWhiteList's constructor parameter; the holder passes null.
 */
package app.prefetch.cms;

final class PrefetchStub {}
