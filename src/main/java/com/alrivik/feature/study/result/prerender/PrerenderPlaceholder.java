/*
 * Declares PrerenderPlaceholder as a final class with no declared members.
 */
package com.alrivik.feature.study.result.prerender;

public final class PrerenderPlaceholder { }
