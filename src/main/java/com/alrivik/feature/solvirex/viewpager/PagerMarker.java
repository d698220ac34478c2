/*
 * An empty final class with no members.
 */
package com.alrivik.feature.solvirex.viewpager;

public final class PagerMarker {
}
