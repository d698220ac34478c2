/*
 * Presenter for the file manager entry screen. It registers itself with its view, passes each
 * lifecycle event to the view when the view is a PausableWindow, shows the download options dialog
 * with a stat event, and asks the event dispatcher once to load the embedded Flutter page. The
 * Flutter page built from that request reaches the view through a callback, and container actions
 * come back through FlutterContainerActionListener.
 */
package app.filemanager.entry;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.download.stats.DocumentsIndexStats;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.dialog.DownloadOptionsDialog2;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.PausableWindow;

import message.EventDispatcher;
import message.MessageIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FileEntryPresenterImpl implements FileEntryPresenter, PausableWindow {
    private final FileEntryView view;
    private final String entry;
    private Context context;
    /**
     * Set after the first load request so that later loadFlutterPage calls only resume the view.
     */
    private boolean loaded = false;

    public FileEntryPresenterImpl(Context context, FileEntryView view, String entry) {
        this.context = context;
        this.view = view;
        // The presenter is handed to the view before entry is assigned, so the view must not read
        // getEntry during setPresenter.
        view.setPresenter(this);
        this.entry = entry;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Views that are not PausableWindow simply get no lifecycle calls.
        if (view instanceof PausableWindow) {
            ((PausableWindow) view).onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (view instanceof PausableWindow) {
            ((PausableWindow) view).onPause();
        }
    }

    @Override
    public void onResume() {
        if (view instanceof PausableWindow) {
            ((PausableWindow) view).onResume();
        }
    }

    @Override
    public void onStart() {
        if (view instanceof PausableWindow) {
            ((PausableWindow) view).onStart();
        }
    }

    @Override
    public void onStop() {
        if (view instanceof PausableWindow) {
            ((PausableWindow) view).onStop();
        }
    }

    @Override
    public void showEntryDialog() {
        new DownloadOptionsDialog2(context).show();
        Map<String, String> statParams = new HashMap<>();
        // An empty or null entry is reported as 'documents', the same fallback getEntry uses.
        statParams.put("entry", TextUtils.isEmpty(entry) ? "documents" : entry);
        StatAgent.onEvent(DocumentsIndexStats.topMenuClick, statParams);
    }

    public void loadFlutterPage() {
        if (!loaded) {
            // Default address used when no entry was given. Its parameter block is already
            // percent-encoded.
            String url = "http://www.portal.example?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page&qk_params=%7b%22pageMode%22%3a+%22embed%22%2c%22flutter_view_mode%22%3a%7b%22immerse%22%3a+true%7d%2c%22statParams%22%3a%7b%22entry%22%3a%22documents%22%7d%7d";
            if (!TextUtils.isEmpty(entry)) {
                String deeplink = "https://www.portal.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page&qk_params=";
                // The entry is inserted into the JSON text without escaping. For example, entry
                // 'download' gives {"pageMode":"embed","statParams":{"entry":"download"},...},
                // which is then URL-encoded and appended.
                String params = String.format(
                        "{\"pageMode\":\"embed\",\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}",
                        entry);
                try {
                    deeplink += URLEncoder.encode(params, "UTF-8");
                    url = deeplink;
                } catch (UnsupportedEncodingException e) {
                    // ignore
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("deeplink", url);
            map.put("container_action", new FlutterContainerActionListener(this));
            // The created page is handed straight to the view. The presenter keeps no reference to
            // it.
            map.put("callback", (ValueCallback<NewFlutterViewWrapper>) flutterView -> view.onFlutterViewCreated(flutterView));
            EventDispatcher.getInstance()
                    .dispatch(MessageIds.FLUTTER_PAGE_LOAD,
                            0, 0, map);
            // Set as soon as the request is dispatched, not when the view arrives, so a failed
            // load is not retried.
            loaded = true;
        }
        // Runs on every call, including repeats, so showing the entry again restarts and resumes
        // the view.
        this.onStart();
        this.onResume();
    }

    public void handleContainerAction() {
        throw null;
    }

    /**
     * Returns 'documents' for an empty entry, matching the stat and URL defaults.
     */
    public String getEntry() {
        return TextUtils.isEmpty(entry) ? "documents" : entry;
    }

    public FileEntryView getView() {
        return view;
    }
}
