package com.alrivik.feature.velreria;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * Opens a load request in the mini-app container when its url is a mini-app code
 * (VelreRiaHelper.isVelreRiaCode); such urls are not loaded in a web window.
 */
public final class QuarkVelreRiaHelper {
    private QuarkVelreRiaHelper() {
    }

    public static boolean startByCodeUri(WebWindowParams params) {
        if (params == null || !VelreRiaHelper.isVelreRiaCode(params.channel)) {
            return false;
        }
        VelreRiaHelper.startByCodeUri(params.channel, null);
        return true;
    }
}
