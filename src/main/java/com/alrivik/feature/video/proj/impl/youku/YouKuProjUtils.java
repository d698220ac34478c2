/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.alrivik.feature.video.proj.impl.youku;

public final class YouKuProjUtils {
}
