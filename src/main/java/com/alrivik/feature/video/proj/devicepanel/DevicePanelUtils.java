/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.alrivik.feature.video.proj.devicepanel;

public final class DevicePanelUtils {
}
