/*
 * Takes the current window and opens two cloud note pages through OPEN_URL messages, each with a
 * URL-encoded JSON payload in qk_params. Whether the save-to-note prompt appears depends on a
 * shown-count preference; when it does, ShowTelleNorDialogTask is posted after 200 ms and the edit
 * page is told not to show its toast.
 */
package app.tellenor.copy;

import android.webkit.ValueCallback;

import message.EventDispatcher;
import message.MessageIds;
import codec.UrlCodec;
import app.prefs2.PrefsUtil;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import reader.display.ReaderWebViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class CopyToTelleNorCallback implements ValueCallback {

    private final String scene;

    private final String title;

    private final String content;

    public CopyToTelleNorCallback(String scene, String title, String content) {
        this.scene = scene;
        this.title = title;
        this.content = content;
    }

    @Override
    public final void onReceiveValue(Object window) {
        AbsWindow absWindow = (AbsWindow) window;
        // A null window ends the call with nothing opened or logged.
        if (absWindow != null) {
            ULog.i("CopyToTelleNorHandler", "openTelleNorWithCopyTextInner");
            boolean show = checkIfNeedShowDialog();
            JSONObject jsonObject = new JSONObject(new HashMap<String, Object>() {{
                put("scene", scene);
                // In a reader-mode window the title field carries ReaderWebViewHelper.getLastUrl()
                // instead of the given title.
                if (ReaderWebViewHelper.isReadModelWindow(absWindow)) {
                    put("title", ReaderWebViewHelper.getLastUrl());
                } else {
                    put("title", title);
                }
                put("content", content);
                // "0" when the prompt will show and "1" otherwise, so only one of toast and prompt
                // is requested.
                put("show_toast", show ? "0" : "1");
            }});
            JSONObject jsonObject1 = new JSONObject(new HashMap<String, Object>() {{
                put("stat", scene);
            }});
            // The homepage is sent first with only the scene under stat; the edit page follows
            // with the full payload.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0,
                    URLUtil.addParamToUrl(
                            "http://www.app.example?qk_biz=cloud_note&qk_module=homepage&qk_tech=flutter",
                            "qk_params",
                            UrlCodec.encode(jsonObject1.toString()),
                            true));
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0,
                    URLUtil.addParamToUrl(
                            "http://www.app.example?qk_biz=cloud_note&qk_module=editpage",
                            "qk_params",
                            UrlCodec.encode(jsonObject.toString()),
                            true));
            if (show) {
                ThreadManager.postDelayed(2,
                        new ShowTelleNorDialogTask(absWindow, scene),
                        200L);
            }
        }
    }

    private boolean checkIfNeedShowDialog() {
        int hasShowDialogTimes = PrefsUtil.getInt("has_show_cloud_note_dialog_times", 0);
        ULog.i("CopyToTelleNorHandler", "checkIfNeedShowDialog:" + hasShowDialogTimes);
        // True for counts 0 through 3; the prompt's no button writes 4, which ends prompting at
        // once.
        return hasShowDialogTimes <= 3;
    }

}
