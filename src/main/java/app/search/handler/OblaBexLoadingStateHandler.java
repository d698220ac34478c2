/*
 * Applies loading-state updates from a JSON message to the address-bar toolbar of a search window.
 * It first looks up the window registered for the message's web view id. If none is registered, it
 * asks the event dispatcher for the current window and applies the update there, but only if that
 * window is an SGIWebWindow. The update runs only when the toolbar is an OblaBexToolBar and the
 * status string is non-empty.
 */
package app.search.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import message.EventDispatcher;
import message.MessageIds;
import app.oblabex.info.OblaBexInfo;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.OblaBexToolBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import org.json.JSONObject;

public class OblaBexLoadingStateHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        JSONObject stateData = (JSONObject) data;

        // optInt yields 0 when the key is missing, so a message without an id looks up web view 0.
        int webViewId = stateData.optInt("web_view_id");
        OblaBexInfo oblaBexInfo = sgiController.getApi(webViewId);
        boolean windowUpdated = false;
        if (oblaBexInfo != null) {
            OblaBexWebWindow webWindow = oblaBexInfo.getWindow();
            if (webWindow != null) {
                updateLoadingState(webWindow, stateData);
                windowUpdated = true;
            }
        }
        // A registered window takes priority; the current-window query below runs only when no
        // registered window was found.
        if (windowUpdated) {
            return;
        }
        // The current window is delivered asynchronously through the callback, so the update may
        // happen after dispatch returns.
        EventDispatcher.getInstance().sendMessage(
                MessageIds.QUERY_CURRENT_WINDOW,
                0, 0,
                (ValueCallback<AbsWindow>) callbackData -> {
                    if (callbackData instanceof SGIWebWindow) {
                        SGIWebWindow curWindow = (SGIWebWindow) callbackData;
                        updateLoadingState(curWindow, stateData);
                    }
                });
    }

    private void updateLoadingState(SGIWebWindow sgiWebWindow, JSONObject stateData) {
        if (sgiWebWindow == null) {
            return;
        }
        if (stateData == null) {
            return;
        }
        AddressBar addressBar = sgiWebWindow.getAddressBar();
        if (addressBar == null) {
            return;
        }
        AddressBarToolbar toolbar = addressBar.getAddressToolbar();
        if (!(toolbar instanceof OblaBexToolBar)) {
            return;
        }
        String displayStatus = stateData.optString("display_status");
        String runningStatus = stateData.optString("running_status");
        String queryId = stateData.optString("query_id");
        String code = stateData.optString("code");
        String msg = stateData.optString("msg");
        String hId = stateData.optString("hid");
        // Logging happens before the empty-status check, so messages that are later ignored still
        // appear in the log.
        SgiLog.info(String.format("handleOnLoadingStateChange, displayStatue = %s, runningStatus=%s, queryId=%s, code=%s, msg=%s",
                displayStatus, runningStatus, queryId, code, msg));
        // Any display value other than exactly "show", including a missing key (optString gives
        // ""), maps to 0.
        int displayState = "show".equals(displayStatus) ? 1 : 0;
        // Without a running status the toolbar is left untouched, even if display_status was set.
        if (TextUtils.isEmpty(runningStatus)) {
            return;
        }
        int loadingStatus;
        // For example, running_status "pause" with display_status "show" leads to
        // setLoadingState(1, 2, hid); any unrecognised non-empty status such as "run" maps to 1.
        switch (runningStatus) {
            case "stop":
                loadingStatus = 3;
                break;
            case "pause":
                loadingStatus = 2;
                break;
            default:
                loadingStatus = 1;
        }
        ((OblaBexToolBar) toolbar).setLoadingState(displayState, loadingStatus, hId);
    }


}
