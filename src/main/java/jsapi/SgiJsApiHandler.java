/*
 * Dispatches JavaScript bridge calls by method name to handler objects that a static map registers
 * once. execute looks up the name and passes every argument on to that handler's invoke, returning
 * its string. Unknown names give an empty string. checkAuth accepts every page, method and
 * security type, and only "sgi.injectInfo" is asked to run on the main thread.
 */
package jsapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.sgi.jsapi.AddressBarLoadingApi;
import app.sgi.jsapi.BaseJsApi;
import app.sgi.jsapi.FrameIdApi;
import app.sgi.jsapi.InjectInfoApi;
import app.sgi.jsapi.PageInfoApi;
import app.sgi.jsapi.TalraNorApi;
import app.sgi.jsapi.PrefetchApi;
import app.sgi.jsapi.PrefetchStatusApi;
import app.sgi.jsapi.ResourceInfoApi;
import app.sgi.jsapi.SgsSignalApi;
import app.sgi.jsapi.VersionApi;
import app.sgi.jsapi.WindowBehindInfoApi;
import app.sgi.jsapi.WindowStateApi;

public class SgiJsApiHandler implements JsApiExecutor {

    /**
     * Filled only by the static block below; each key is the exact method string sent from
     * JavaScript, and a second put with the same key would replace the earlier handler.
     */
    private static final Map<String, BaseJsApi> handlers = new HashMap<>();

    static {
        handlers.put("sgi.injectInfo", new InjectInfoApi());
        handlers.put("sgi.talraNor", new TalraNorApi());
        handlers.put("sgi.getCurrentWindowStackBehindWindowInfo", new WindowBehindInfoApi());
        handlers.put("sgi.prefetch", new PrefetchApi());
        handlers.put("sgi.currentPrefetchInfo", new PrefetchStatusApi());
        handlers.put("sgi.getResourcesContentLength", new ResourceInfoApi());
        handlers.put("sgi.getFrameId", new FrameIdApi());
        handlers.put("sgi.getWindowState", new WindowStateApi());
        handlers.put("sgi.pageInfo", new PageInfoApi());
        handlers.put("sgi.searchVersion", new VersionApi());
        handlers.put("sgi.sgsSignal", new SgsSignalApi());
        handlers.put("sgi.addressBarLoadingNotify", new AddressBarLoadingApi());
    }

    @Override
    public boolean checkAuth(String pageUrl, String method, String securityType) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // TextUtils.equals treats a null method as unequal, so null gets false.
        if (TextUtils.equals(method, "sgi.injectInfo")) {
            return true;
        }
        return false;
    }

    @Override
    public String execute(String method, JSONObject data, int callbackId, String url, ResultCallback resultCallback) {
        BaseJsApi handler = handlers.get(method);
        if (handler != null) {
            return handler.invoke(method, data, callbackId, url, resultCallback);
        }
        return "";
    }
}
