/*
 * Drives a Flutter-based cloud list page. The constructor binds the presenter to the view, and
 * lifecycle calls are passed on to the view only when the view also implements PausableWindow.
 * show() requests the Flutter view by posting CREATE_FLUTTER_VIEW with a deeplink and two
 * callbacks. The "callback" entry attaches the delivered NewFlutterViewWrapper to the view, while
 * "container_action" routes container results to onTrigger through FlutterContainerCallback.
 */
package flutter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.downloadpage.cloudsavelist.ZenvaDexListView;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.PausableWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 云备份列表的 Presenter类
 */
public class ZenvaDexListPresenter implements FlutterListener, PausableWindow {

    private final String entry;

    private Context context;

    private final FlutterView view;

    // 是否显示该页面
    private boolean shown = false;

    public ZenvaDexListPresenter(Context context, FlutterView view, String entry) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        this.entry = entry;
    }

    public FlutterView getView() {
        return view;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // A view that is not a PausableWindow gets no lifecycle calls; the same rule holds for the
        // other four lifecycle methods.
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

    public void show() {
        // 防止重复显示该页面
        if (shown) {
            // shown is never reset, so each presenter posts CREATE_FLUTTER_VIEW at most once.
            return;
        }
        String DEFAULT_ACCOUNT_URL =
                "http://www.drive-portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/zenvadex_list_single&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22statParams%22%3A%7B%22entry%22%3A%22download_manage%22%7D%7D";
        String deeplink = DEFAULT_ACCOUNT_URL;
        // With an entry, qk_params is URL-encoded JSON: entry "download_manage" yields
        // {"pageMode":"embed","statParams":{"entry":"download_manage"},"flutter_view_mode":{"immerse":true}}
        // before encoding. An empty or null entry keeps the fixed default link.
        if (!TextUtils.isEmpty(entry)) {
            try {
                deeplink = "http://www.drive-portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/zenvadex_list_single&qk_params=" +
                        URLEncoder.encode(String.format("{\"pageMode\":\"embed\",\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}",
                                entry), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so this branch exists only to satisfy the
                // checked exception.
                deeplink = DEFAULT_ACCOUNT_URL;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("deeplink", deeplink);
        params.put("container_action", new FlutterContainerCallback(this));
        // Assumes the view is a ZenvaDexListView; any other view fails with a cast exception when
        // the callback fires.
        params.put("callback", (ValueCallback<NewFlutterViewWrapper>) result -> ((ZenvaDexListView) view).attachFlutterView(result));
        EventDispatcher.getInstance().postMessage(MessageIds.CREATE_FLUTTER_VIEW, 0, 0, params);
        // The flag is set after posting, so it marks the request as sent, not the view as
        // attached.
        shown = true;
    }

    public void onTrigger() {
        throw null;
    }
}
