/*
 * Sends a save-to request for one resource. It reads the page cookie for the URL, builds a save
 * bundle through SaveToManager, marks it as a fast-download entry from the video download page,
 * and dispatches it as MSG_SAVE_TO on the event dispatcher.
 */
package clouddownload2;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.uc.webview.export.CookieManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;

import message.EventDispatcher;
import message.MessageIds;

public final class SaveToTask implements Runnable {
    public final String name;
    public final String url;
    public final String savePath;
    public final String mimeType;
    public final String source;
    public final boolean fullScreen;

    public SaveToTask(String name, String url, String savePath, String mimeType, String source, boolean fullScreen) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        this.mimeType = mimeType;
        this.source = source;
        this.fullScreen = fullScreen;
    }

    @Override
    public final void run() {
        String name = this.name;
        String url = this.url;
        String savePath = this.savePath;
        String mimeType = this.mimeType;
        String source = this.source;
        // An empty or null url skips the cookie lookup and sends an empty cookie string.
        String cookie = TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url);
        BaseBundle saveBundle = SaveToManager.buildSaveBundle("save_to", name, cookie, savePath, url, mimeType, source, "", false, 4);
        // These keys are added after buildSaveBundle, so any value it stored under the same keys
        // is replaced. mode follows fullScreen as "fullscreen" or "normal".
        saveBundle.putString("mode", this.fullScreen ? "fullscreen" : "normal");
        saveBundle.putString("page_type", "kkvideo_down");
        saveBundle.putString("entry_name", "fast_download");
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_TO, 0, 0, saveBundle);
    }
}
