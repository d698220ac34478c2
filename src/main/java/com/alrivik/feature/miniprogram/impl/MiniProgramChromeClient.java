/*
 * Wraps a delegate WebChromeClient for a mini-program WebView and takes over a few of its
 * callbacks. When a page asks for the microphone or camera, the request is mapped to Android
 * runtime permissions. The page is granted access at once if those permissions are already held;
 * otherwise they are requested through PermissionRequestManager. File chooser requests go first to
 * the shared FileChooser and reach the delegate only if that throws. Progress and custom-view
 * callbacks are forwarded to the delegate, while the geolocation prompts and permission-cancel
 * callbacks go to the base class. The host holder supplies the Context for permission checks and
 * the denial dialog.
 */
package com.alrivik.feature.miniprogram.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import web.filechooser.FileChooser;

import java.util.ArrayList;

/**
 * 将网页的摄像头/麦克风请求映射为系统权限申请，其余回调转发给外部的 WebChromeClient。
 */
class MiniProgramChromeClient extends WebChromeClient {
    /**
     * Receives progress and custom-view callbacks, and acts as the file chooser fallback.
     */
    final WebChromeClient delegate;
    /**
     * Used only to obtain a Context through MiniWebViewHolder.getContext.
     */
    final MiniWebViewHolder host;

    MiniProgramChromeClient(MiniWebViewHolder host, WebChromeClient delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(s, callback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // A null request, or one with no resources, returns here without a grant or a deny, so the
        // page gets no answer.
        if (request == null) return;
        String[] resources = request.getResources();
        if (resources == null || resources.length <= 0) return;
        boolean audio = false;
        boolean camera = false;
        ArrayList<String> needPermission = new ArrayList<>();
        // Maps each page resource to a system permission. For example, [VIDEO_CAPTURE,
        // AUDIO_CAPTURE] yields [CAMERA, RECORD_AUDIO] with both flags set. Empty and unrecognised
        // resource strings add nothing.
        for (String resource : resources) {
            if (TextUtils.isEmpty(resource)) continue;
            switch(resource) {
                case "android.webkit.resource.AUDIO_CAPTURE":
                    audio = true;
                    needPermission.add("android" + ".permission.RECORD_AUDIO");
                    break;
                case "android.webkit.resource.VIDEO_CAPTURE":
                    camera = true;
                    needPermission.add("android" + ".permission.CAMERA");
                    break;
                default:
                    break;
            }
        }
        // A request holding only unrecognised resources is also left unanswered.
        if (needPermission.size() <= 0) return;
        // Final copies let the anonymous callback below read the flags and the origin.
        final boolean fCamera = camera;
        final boolean fAudio = audio;
        final Uri origin = request.getOrigin();
        // A null origin becomes an empty string, which is passed to both the permission manager
        // and the denial dialog.
        final String originText = origin != null ? origin.toString() : "";
        if (PermissionChecker.allGranted(MiniWebViewHolder.getContext(host), needPermission.toArray(new String[needPermission.size()]))) {
            // Grants the page's original resources array, including any entries that were not
            // mapped to a permission.
            request.grant(resources);
        } else {
            PermissionRequestManager.getInstance().requestPermissions(MiniWebViewHolder.getContext(host), needPermission.toArray(new String[needPermission.size()]), new PermissionCallback() {
                @Override
                public void onResult(String[] deniedList) {
                    // Every onResult denies the page request, whatever deniedList holds, and then
                    // shows the denial dialog.
                    request.deny(false);
                    String permissionTips;
                    // The dialog text names the group the page asked for: camera and voice, camera
                    // only, or voice only.
                    if (fCamera && fAudio) {
                        permissionTips = ResourceUtil.getString(R.string.permission_group_camera_and_voice);
                    } else if (fCamera) {
                        permissionTips = ResourceUtil.getString(R.string.permission_group_camera);
                    } else if (fAudio) {
                        permissionTips = ResourceUtil.getString(R.string.permission_group_voice);
                    } else {
                        permissionTips = "";
                    }
                    PermissionsUtil.showDeniedDialogDefault(MiniWebViewHolder.getContext(host), permissionTips, deniedList, originText);
                }

                @Override
                public void onCancel() {
                    // A cancelled system request grants the page all of its requested resources.
                    request.grant(resources);
                }
            }, originText);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        super.onPermissionRequestCanceled(permissionRequest);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        delegate.onProgressChanged(webView, i);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        delegate.onShowCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        try {
            // Returns true once FileChooser has accepted the request; any exception hands the same
            // arguments to the delegate, whose result is returned.
            FileChooser.getInstance().showFileChooser(valueCallback, fileChooserParams);
            return true;
        } catch (Exception e) {
            return delegate.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
