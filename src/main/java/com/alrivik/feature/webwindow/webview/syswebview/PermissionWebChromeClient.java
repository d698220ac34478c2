/*
 * Answers web page requests for device resources. Only pages whose origin passes the whitelist get
 * their requested resources granted, and a granted audio capture also starts an Android runtime
 * request for RECORD_AUDIO through the app's permission manager.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.Manifest;

import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequestManager;

import app.context2.AppContextHolder;

class PermissionWebChromeClient extends WebChromeClient {

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (request != null) {
            String origin = request.getOrigin() != null ? request.getOrigin().toString() : null;
            // A missing origin counts as not whitelisted, so the request is denied without looking
            // at the resources.
            if (origin == null || !WhiteListChecker.WhiteListCheckerHolder.instance.isUrlInWhiteList(origin)) {
                request.deny();
                return;
            }
            String[] resources = request.getResources();
            // A null resource array is denied rather than granted empty.
            if (resources == null) {
                request.deny();
                return;
            }
            // Every requested resource is granted before the RECORD_AUDIO prompt below, and both
            // prompt callbacks are empty, so the prompt's outcome never feeds back into this
            // request.
            request.grant(resources);
            for (String resource : resources) {
                if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                        @Override
                        public void onResult(String[] strings) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "Web_AudioCapture");
                }
            }
        }
    }
}
