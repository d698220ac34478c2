/*
 * Preload listener whose info callback and constructor both do nothing, so preload events passed
 * to it are ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.apollo.preload.PreloadListener;

import java.util.HashMap;

class VideoPreloadListener implements PreloadListener {
    @Override // com.uc.apollo.preload.PreloadListener
    public void onInfo(String str, int i, int i2, long j, String str2, HashMap<String, String> hashMap) {
    }

    VideoPreloadListener(JsApiVideoHandler jsApiVideoHandler) {
    }
}
