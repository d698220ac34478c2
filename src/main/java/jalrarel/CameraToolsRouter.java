/*
 * Routes a camera flow into a specific tool page inside a Flutter view that may come from
 * prerendering. Extra data from onExtraData is kept in params2. Before the view is attached, its
 * deeplink can become the load route; paramsReady, set only in the loadFlutter callback, lets
 * later data route at once. routeToToolsPage reads a tool index from params2, sends it as an
 * event, then clears params2 so each batch of data is used at most once.
 */
package jalrarel;

import homepage.flutter.FlutterViewProvider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meltabex.homepage.view.flutter.BaseFlutterPresenter;
import com.meltabex.utils.SKFlutterUtil;

import app.context2.Logger2;
import app.bridge2.BridgeRegistry;
import app.bridge2.EventBridge;

import homepage.flutter.FlutterViewSource;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 相机工具流程路由处理器
 * 结合预加载机制将用户直接导向对应工具页面
 */
public class CameraToolsRouter extends BaseFlutterPresenter {
    /**
     * Pending extra data, or null when nothing waits to be routed.
     */
    protected HashMap<String, Object> params2;
    protected boolean paramsReady;

    public CameraToolsRouter(Context context, FlutterToolEntry params, FlutterViewSource flutterManager) {
        super(context, params, flutterManager);
    }

    @Override
    public void onExtraData(HashMap params) {
        params2 = params;
        // Before the view is attached, the data is only stored, to serve as loadFlutter's route or
        // to be routed in its callback.
        if (params != null && !params.isEmpty() && paramsReady) {
            routeToToolsPage();
        }
    }

    @Override
    public void loadFlutter(Context context) {
        String route = params.buildUrl();
        if (params2 != null && params2.get("deeplink") instanceof String) {
            // A string deeplink in the pending data replaces the URL built from the entry as the
            // route to load.
            route = (String) params2.get("deeplink");
        }
        ((FlutterViewProvider) flutterManager).obtainFlutterView(context, params, route, result -> {
            // A prerendered view was not loaded with this route, so the tool page is reached by
            // event instead. Otherwise params2 is dropped below without sending an event.
            if (result.fromPrerender) {
                routeToToolsPage();
            }
            params2 = null;
            paramsReady = true;
            result.flutterView.bindPresenter(CameraToolsRouter.this);
            pageContract.attachFlutterView(result.flutterView);
        });
    }

    private void routeToToolsPage() {
        if (params2 != null) {
            String toolIndex = null;
            String deeplink = null;
            if (params2.get("deeplink") instanceof String) {
                deeplink = (String) params2.get("deeplink");
            }
            if (params2.get("tool_index") instanceof String) {
                toolIndex = (String) params2.get("tool_index");
            }
            if (!TextUtils.isEmpty(deeplink)) {
                JSONObject obj = SKFlutterUtil.parseParams(Uri.parse(deeplink));
                try {
                    // When a non-empty deeplink is present, its tool_index wins over a direct one.
                    // optString gives "" for a missing key, so params with tool_index "2" and a
                    // deeplink lacking tool_index send no event.
                    toolIndex = obj.optString("tool_index");
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
            if (!TextUtils.isEmpty(toolIndex)){
                BridgeRegistry.getBridge(EventBridge.class).sendEvent("UCEVT_Camera_To_Tools_Page", toolIndex);
            }
            params2 = null;
        }
    }
}
