/*
 * Turns snapshot share requests, sent as messages carrying a JsSnapshotShareParam, into either a
 * preview dialog or a direct image share. For MSG_JS_SNAPSHOT_SHARE it finds the page's web view
 * by window ID, then either shows SharePreviewDialog or captures the page, saves the image and
 * forwards it as an MSG_SHARE message. MSG_SHOW_SHARE_PREVIEW opens the dialog without a web view.
 * The dialog being shown is kept in one field, which is cleared when the dialog is dismissed, and
 * onStop dismisses it.
 */
package com.alrivik.feature.share.sharepreview;

import android.os.Message;
import android.text.TextUtils;

import app.share.snapshot.ShareSnapshotLoader;
import app.share.snapshot.ShareSnapshotViewModel;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.share.sharepreview.view.SharePreviewDialog;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.evvevel.pull.EvveVelRoomWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import file.detect.FileUtil2;

import app.share5.ShareParams;

import message.EventDispatcher;
import message.MessageIds;

public class ScreenShotShareController extends BaseController {

    /**
     * Dialog opened by the latest preview message, or null once it is dismissed; each new preview
     * overwrites it.
     */
    private SharePreviewDialog mCurrentShowDialog;

    /**
     * Maps platform name strings to SharePlatform: "Weixin" to WECHAT_FRIENDS, "WeixinFriend" to
     * WECHAT_TIMELINE, and "QQ" and "QZone" to their own values. Any other string, or null, gives
     * null; calling equals on the literals keeps null input from throwing.
     */
    public static SharePlatform convertPlatformFromString(String platform) {
        if ("Weixin".equals(platform)) {
            return SharePlatform.WECHAT_FRIENDS;
        } else if ("WeixinFriend".equals(platform)) {
            return SharePlatform.WECHAT_TIMELINE;
        } else if ("QQ".equals(platform)) {
            return SharePlatform.QQ;
        } else if ("QZone".equals(platform)) {
            return SharePlatform.QZONE;
        }
        return null;
    }

    //根据窗口ID查找对应窗口的webview
    @Deprecated
    private WebViewWrapper getWebViewByWindowId(int windowId) {
        // Walks every window stack from its top window downward. It returns the web view of the
        // first window whose ID matches. A matching window that is neither a WebWindow nor a
        // EvveVelRoomWindow yields null rather than continuing the search.
        final int count = getWindowManager().getWindowStackCount();
        for (int i = 0; i < count; ++i) {
            AbsWindow topWindow = getWindowManager().getTopWindow(i);
            AbsWindow absWindow = topWindow;
            while (absWindow != null) {
                if (absWindow.getID() == windowId) {
                    if (absWindow instanceof WebWindow) {
                        return ((WebWindow) absWindow).getWebView();
                    } else if (absWindow instanceof EvveVelRoomWindow) {
                        return ((EvveVelRoomWindow) absWindow).getWebView();
                    }
                    return null;
                }
                absWindow = getWindowManager().getNextWindow(absWindow);
            }
        }
        return null;
    }


    @Override
    public void onMessage(int type, Message msg) {
        if (type == MessageIds.MSG_JS_SNAPSHOT_SHARE) {
            Object o = msg.obj;
            JsSnapshotShareParam param = null;
            if (o instanceof JsSnapshotShareParam) {
                param = (JsSnapshotShareParam) o;
            }
            // A message whose obj is not a JsSnapshotShareParam is dropped with no other effect.
            if (param == null) {
                return;
            }
            final JsSnapshotShareParam shareParam = param;
            // Looked up before branching, so both the dialog path and the direct-share path use
            // the same web view, which may be null.
            WebViewWrapper webView = getWebViewByWindowId(param.windowId);
            if (param.showDialog) {
                mCurrentShowDialog = new SharePreviewDialog(getContext());
                // The dialog is assigned before this check, so with no web view the field still
                // holds it; the method then returns without setting its param or showing it.
                if (webView == null) {
                    return;
                }
                mCurrentShowDialog.setParam(param, webView);
                mCurrentShowDialog.show();
                // Clearing the field on dismiss keeps onStop from dismissing a dialog that is
                // already gone.
                mCurrentShowDialog.setOnDismissListener((dialog) -> mCurrentShowDialog = null);
            } else {
                // Without a dialog the snapshot is captured and shared directly. The observer
                // ignores null and every status other than SUCCESS, so progress or failure updates
                // produce no share.
                new ShareSnapshotLoader().loadSnapshot(webView, param)
                        .observeForever(r -> {
                            if (r == null) {
                                return;
                            }
                            if (r.getStatus() ==
                                    Resource.STATUS.SUCCESS) {
                                // Saves the captured bitmap and reports the file path through the
                                // callback; sharing goes ahead only when the path is non-empty and
                                // the file exists.
                                ShareSnapshot.saveBitmap(
                                        r.getData().bitmap,
                                        path -> {
                                            if (!TextUtils.isEmpty(path) && FileUtil2.fileExists(path)) {
                                                // The request's own ShareParams are reused: the
                                                // saved image path goes into description and
                                                // imageUrl, and the source type is set to IMAGE.
                                                // When shareData is null, MSG_SHARE is still sent
                                                // with a null payload.
                                                ShareParams shareParams = shareParam.shareData;
                                                if (shareParams != null) {
                                                    shareParams.description = path;
                                                    shareParams.imageUrl = path;
                                                    shareParams.sourceType = ShareSourceType.IMAGE;
                                                }
                                                EventDispatcher.getInstance().sendMessage(
                                                        MessageIds.MSG_SHARE,
                                                        0,
                                                        0,
                                                        shareParams
                                                );
                                            }
                                        }
                                );
                            }
                        });
            }
        } else if (type == MessageIds.MSG_SHOW_SHARE_PREVIEW) {
            Object o = msg.obj;
            JsSnapshotShareParam param = null;
            if (o instanceof JsSnapshotShareParam) {
                param = (JsSnapshotShareParam) o;
            }
            if (param == null) {
                return;
            }
            // Opens the preview with no web view, so the dialog works from the param alone.
            mCurrentShowDialog = new SharePreviewDialog(getContext());
            mCurrentShowDialog.setParam(param, null);
            mCurrentShowDialog.show();
            mCurrentShowDialog.setOnDismissListener((dialog) -> mCurrentShowDialog = null);
        }
    }

    @Override
    public void onNotification(int type, Message msg) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop keeps a preview dialog from staying up after the controller stops.
        // The field is nulled so a later stop does nothing.
        if (mCurrentShowDialog != null) {
            mCurrentShowDialog.dismiss();
            mCurrentShowDialog = null;
        }
    }
}
