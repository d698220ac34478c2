/*
 * Opens and closes full-screen web panel dialogs through static calls. openWebPanel builds the
 * dialog at once when on the main thread, and otherwise posts the build through ThreadManager.
 * createPanel shows the dialog and records it by panel id in a static map of weak references;
 * closeWebPanel removes the id and dismisses the dialog if it is still showing. Failures on either
 * path are reported as a stat event instead of being thrown.
 */
package com.alrivik.feature.webpanel;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CommonWebPanelHelper {

    /**
     * Keyed by WebPanelDialog.getPanelId(). Weak references let a dialog be collected while it is
     * still listed, and entries stay until closeWebPanel removes them.
     */
    private static Map<Integer, WeakReference<WebPanelDialog>> dialogs = new HashMap<>();

    static void showPanel(Context context, String url, boolean transparent, boolean showBackButton) {
        createPanel(context, url, transparent, showBackButton);
    }

    public static void closeWebPanel(int dialogHashCode) {
        try {
            // The entry is removed first, so the id is dropped even when its dialog is gone or no
            // longer showing; a second call with the same id does nothing.
            WeakReference<WebPanelDialog> reference = dialogs.remove(dialogHashCode);
            if (reference != null && reference.get() != null && reference.get().isShowing()) {
                reference.get().dismiss();
            }
        } catch (IllegalArgumentException e) {
            reportError("closeWebPanel", e.toString());
        } catch (Exception e) {
            reportError("closeWebPanel", e.toString());
        }
    }

    private static  void createPanel(Context context, String url, boolean transparent, boolean showBackButton) {
        try {
            WebPanelDialog dialog = new WebPanelDialog(context, url, transparent, showBackButton);
            dialog.show();
            int hashCode = dialog.getPanelId();
            // The dialog is recorded only after show() succeeds. Any failure is reported, and
            // then nothing is recorded.
            dialogs.put(hashCode, new WeakReference<>(dialog));
        } catch (Throwable e) {
            reportError("createPanel", e.toString());
        }
    }

    public static void openWebPanel(final Context context, final String url, final boolean transparent, final boolean showBackButton) {
        if (ThreadManager.isMainThread()) {
            createPanel(context, url, transparent, showBackButton);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    showPanel(context, url, transparent, showBackButton);
                }
            });
        }
    }

    /**
     * Sends a webpanel_error event whose map carries the calling method as scene and the error
     * text as error_msg.
     */
    public static void reportError(String biz, String msg) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("scene", biz);
        stat.put("error_msg", msg);
        StatAgent.trackCustomEvent("", 19999, "webpanel_error", "", "", "", stat);
    }
}
