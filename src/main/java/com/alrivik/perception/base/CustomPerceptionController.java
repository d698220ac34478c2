/*
 * Receives scene-perception pushes registered under type "2" and, when the current window fits the
 * push's show rule, shows a JSON-driven bubble on that web window. Every outcome of checking and
 * matching logs one abandon stat: show "1" when the bubble is shown, otherwise show "0" with a
 * reason. Show and click stats go both to the real-time service and to the general stat agent. The
 * agent copy has the host URL-encoded.
 */
package com.alrivik.perception.base;

import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.bubble.BubbleHost;
import app.bubble.BubbleItem;
import app.bubble.BubbleManager;
import app.bubble.BubbleStats;
import message.MessageIds;
import app.stat4.SafeUrlEncoder;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.perception.base.RmbSceneDispatcher.SceneDataListener;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.perception.base.data.ScenePerceptionData;
import com.alrivik.perception.base.stat.RealTimeStatService;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

public class CustomPerceptionController extends BaseController implements SceneDataListener<CustomExtra> {
    private SceneMatcher mSceneMatcher = new SceneMatcher();

    public CustomPerceptionController() {
        // The dispatcher holds this listener only by soft reference, so the controller must stay
        // strongly reachable elsewhere to keep receiving pushes.
        RmbSceneDispatcher.getInstance().addListener("2", this);
    }

    @Override
    public void onReceiveData(ScenePerceptionData<CustomExtra> data) {
        // Bubble content comes from mUIData, so a push without it is rejected before matching but
        // is still logged as not shown.
        if (!checkParams(data)) {
            statMessageAbandon(data, false, "param error", null, null);
            return;
        }
        //匹配窗口
        mSceneMatcher.match(getWindowManager(), data.getExtra().mShowScene, result -> {
            Log.e("scene_rmb", " match result : " + result);
            if (result.isMatch) {
                AbsWindow absWindow = getWindowManager().getCurrentWindow();
                WindowInfo curInfo = parseWindowInfo(absWindow);
                BubbleHost bubbleHost = null;
                if (absWindow != null && absWindow instanceof WebWindow) {
                    bubbleHost = ((WebWindow) absWindow).getBubbleHost(true);
                }
                // Only a WebWindow can supply a bubble host, and parseWindowInfo returns null for
                // any other window, so a matched but non-web or host-less window falls to the
                // "speaker is invisible" branch.
                if (bubbleHost != null && curInfo != null) {
                    String style = data.getStyle();
                    // Style "1" selects bubble type 2; any other style, null included, selects
                    // type 0.
                    BubbleItem bubbleItem = new BubbleItem(style == null || !style.equals("1") ? 0 : 2, new BubbleItem.JsonBubbleData());
                    // create 只的时候已进行校验
                    ((BubbleItem.JsonBubbleData) bubbleItem.getContent()).setJson(data.getExtra().mUIData);
                    ((BubbleItem.JsonBubbleData) bubbleItem.getContent()).setClickListener((which, params) -> statBubbleClick(curInfo, data, params != null ? (String) params.get("position") : ""));
                    BubbleManager.getInstance().showBubble(bubbleHost, absWindow, bubbleItem);
                    statBubbleShow(curInfo, data);
                    statMessageAbandon(data, true, null, null, null);
                } else {
                    statMessageAbandon(data, false, "speaker is invisible", result.curUrl, result.hostMatch);
                }
            } else {
                statMessageAbandon(data, false, result.reason, result.curUrl, result.hostMatch);
            }
        });
    }

    @Override
    public void onMessage(int type, Message message) {
        int messageId = MessageIds.MSG_SCENE_PERCEPTION;
    }

    @Override
    public void onNotification(int type, Message message) {

    }

    /**
     * 参数检查
     */
    private boolean checkParams(ScenePerceptionData<CustomExtra> data) {
        if (data == null) {
            return false;
        }
        if (data.getExtra() == null || data.getExtra().mUIData == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for anything that is not a WebWindow, null included.
     */
    private WindowInfo parseWindowInfo(@NonNull AbsWindow window) {
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            WindowInfo windowInfo = new WindowInfo();
            windowInfo.url = webWindow.getUrl();
            windowInfo.inHomePage = webWindow.isInHomePage();
            return windowInfo;
        }
        return null;
    }

    private void statBubbleShow(WindowInfo currentWindowInfo, @NonNull ScenePerceptionData<CustomExtra> data) {
        HashMap<String, String> rMap = new HashMap<>();
        rMap.put("scene_id", data.getSceneId());
        rMap.put("business", data.getBusiness());
        rMap.put("style", data.getStyle());
        rMap.put("host", currentWindowInfo.url);

        // The stat event depends on whether the bubble sits on the home page. The real-time record
        // uses the fixed id "1003" in both cases.
        StatEvent event = currentWindowInfo.inHomePage ? BubbleStats.HOME_SHOW : BubbleStats.EXTERNAL_SHOW;
        RealTimeStatService.getInstance().recordEvent("1003", "bubble_show", rMap);

        // The stat agent gets a copy whose host is URL-encoded, while the real-time record above
        // keeps the raw URL.
        Map<String, String> s4Args = new HashMap<>(rMap);
        final String host = s4Args.get("host");
        s4Args.put("host", SafeUrlEncoder.encodeUrl(host));
        rMap.put("ev_ct", "bubble");
        StatAgent.onExposure(event, s4Args);
    }

    private void statBubbleClick(WindowInfo currentWindowInfo, @NonNull ScenePerceptionData<CustomExtra> data, String btnName) {
        HashMap<String, String> rMap = new HashMap<>();
        rMap.put("scene_id", data.getSceneId());
        rMap.put("business", data.getBusiness());
        rMap.put("style", data.getStyle());
        rMap.put("host", currentWindowInfo.url);
        rMap.put("position", btnName);

        StatEvent event = currentWindowInfo.inHomePage ? BubbleStats.HOME_CLICK : BubbleStats.EXTERNAL_CLICK;
        // Clicks use real-time id "1002" and carry the pressed position in addition to the show
        // fields.
        RealTimeStatService.getInstance().recordEvent("1002", "bubble_click", rMap);

        Map<String, String> s4Args = new HashMap<>(rMap);
        final String host = s4Args.get("host");
        s4Args.put("host", SafeUrlEncoder.encodeUrl(host));
        rMap.put("ev_ct", "bubble");
        StatAgent.onClick(event, new HashMap<>(s4Args));
    }

    private void statMessageAbandon(@NonNull ScenePerceptionData<CustomExtra> data, boolean showSucc,
                                    String reason, String curHost, String matchHost) {
        HashMap<String, String> rMap = new HashMap<>();
        rMap.put("style", data.getStyle());
        rMap.put("scene_id", data.getSceneId());
        rMap.put("business", data.getBusiness());
        rMap.put("push_id", data.getPushId());
        rMap.put("type", data.getType());
        rMap.put("show", showSucc ? "1" : "0");
        rMap.put("reason", reason);
        rMap.put("host", SafeUrlEncoder.encodeUrl(curHost));
        rMap.put("host_match", SafeUrlEncoder.encodeUrl(matchHost));
        // use_time is the delay from the push's t_time to now in milliseconds; for example, a
        // t_time 1500 ms in the past gives "1500". A zero or negative t_time leaves the key out.
        if (data.getTTime() > 0) {
            long time = System.currentTimeMillis() - data.getTTime();
            rMap.put("use_time", String.valueOf(time));
        }
        StatAgent.onCustomEvent(null, 19999, "sp_rmb_abandon", null, null, null, rMap);
    }

    /**
     * Snapshot of the window a bubble was shown on, kept so that a later click is reported against
     * that window.
     */
    private class WindowInfo {
        boolean inHomePage;
        String url;
    }
}
