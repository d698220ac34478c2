package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;

/**
 * Result of the storage-permission request made when the Woodpecker switch is turned on. The
 * switch stays on either way, so the result needs no handling.
 */
final class WoodpeckerPermissionCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean granted) {
    }
}
