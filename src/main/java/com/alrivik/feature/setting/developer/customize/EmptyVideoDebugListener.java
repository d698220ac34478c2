/*
 * Implements ScanCodeListener without overriding anything, so it keeps only what the interface
 * itself provides.
 */
package com.alrivik.feature.setting.developer.customize;

public final class EmptyVideoDebugListener implements com.alrivik.feature.setting.developer.config.video.ScanCodeFragment.ScanCodeListener {
}
