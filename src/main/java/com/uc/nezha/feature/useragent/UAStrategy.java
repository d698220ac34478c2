/*
 * Pluggable per-URL user-agent lookup; an empty result lets the next strategy try.
 */
package com.uc.nezha.feature.useragent;

public interface UAStrategy {
    String resolve(String url);

    String resolveWithReferer(String referer, String fallback);
}
