/*
 * Builds and shows the save-to-note prompt on the window that CopyToTelleNorCallback posts it
 * with. It then counts the showing in preferences and tracks a notice event with url, title and
 * enter_from. The title and url chosen here also go to TelleNorDialogListener for its click stats.
 */
package app.tellenor.copy;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import evmeza.stat.EvmeZaStatEvents;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.evmeza.tellenor.CopyToTelleNorDialog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import reader.display.ReaderWebViewHelper;

import java.util.HashMap;

public final class ShowTelleNorDialogTask implements Runnable {

    private final AbsWindow window;

    private final String enterFrom;

    public ShowTelleNorDialogTask(AbsWindow window, String enterFrom) {
        this.window = window;
        this.enterFrom = enterFrom;
    }

    @Override
    public final void run() {
        AbsWindow absWindow = window;
        // A null window skips the dialog, the counter and the stat event.
        if (absWindow != null) {
            ULog.i("CopyToTelleNorHandler", "showDialog");
            CopyToTelleNorDialog dialog = new CopyToTelleNorDialog(AppContextHolder.getContext(), absWindow);
            dialog.setTitle("选中文字存为云笔记");
            dialog.setSubTitleView("已保存的云笔记可在「蓝鲸网盘 > 工具箱 > 工作学习」中找到");
            String _from = enterFrom;
            // For the extract_content_longpress_menu entry the title is
            // ReaderWebViewHelper.getLastUrl(); every other entry uses the window title.
            String title = TextUtils.equals(_from, "extract_content_longpress_menu") ?
                    ReaderWebViewHelper.getLastUrl() :
                    absWindow.getTitle();
            // The original URL is used only when that entry comes with a WebWindow; any other case
            // falls back to getUrl().
            String url = TextUtils.equals(_from, "extract_content_longpress_menu") && absWindow instanceof WebWindow ?
                    ((WebWindow) absWindow).getOriginalUrl() :
                    absWindow.getUrl();
            // The listener holds the dialog so its no button can dismiss it.
            dialog.setOnClickListener(new TelleNorDialogListener(title, url, _from, dialog));
            dialog.showLayer(null);
            // Each showing adds one to the counter read by CopyToTelleNorCallback. After the
            // fourth showing it reaches 4 and the dialog stops.
            PrefsUtil.putInt("has_show_cloud_note_dialog_times", PrefsUtil.getInt("has_show_cloud_note_dialog_times", 0) + 1);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", _from);
            StatAgent.trackSimpleEventWithMap(EvmeZaStatEvents.saveToNoteNotice, map);
        }
    }
}
