/*
 * Observer that turns a search query into a directly opened web page. It caches the query as JSON
 * under a fixed key in ExpiringCache2 and builds web window params from the direct-open deeplink.
 * It then opens the window synchronously and posts ExitPageRunnable to close the AI home window.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.state.ExpiringCache2;
import message.EventDispatcher;
import message.MessageIds;
import app.velreria.params.VelreRiaParams;

import org.json.JSONException;
import org.json.JSONObject;

class SearchQueryObserver implements Observer {
    final QuarkAiHomeWindow2 owner;

    SearchQueryObserver(QuarkAiHomeWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        String query = (String) o;
        JSONObject object = new JSONObject();
        try {
            object.put("query", query);
        } catch (JSONException ignored) {
        }
        // The query is cached before the synchronous open, so it is already stored when the web
        // window is created.
        ExpiringCache2.getInstance().put("biz_data@27700df2fb496da9a4e511c601edaaa6", object);
        /* 打开深链页面 */
        WebWindowParams params = new WebWindowParams();
        String channelDeeplink = QuarkAiHomeWindow2.getDeeplink(true);
        params.channel = channelDeeplink;
        Map<String, String> bizParams = VelreRiaParams.parseBizParams(channelDeeplink);
        // The parsed map must be a HashMap or this cast throws; it is edited in place and becomes
        // extraParams. The five defaults apply only when the deeplink yields no params, but
        // W_ENTER_ANI is set to "0" either way.
        Map<String, String> extraParams = (HashMap) bizParams;
        if (extraParams.size() == 0) {
            extraParams.put("BACK_BTN_STYLE", "0");
            extraParams.put("TOOLBAR_STYLE", "1");
            extraParams.put("qk_enable_gesture", "false");
            extraParams.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
            extraParams.put("W_EXIT_ANI", "0");
        }
        extraParams.put("W_ENTER_ANI", "0");
        params.progressStyle = 1;
        params.isInitialized = true;
        params.isFromExternal = false;
        params.extraParams = bizParams;
        HashMap<String, Object> param = new HashMap<>();
        param.put("animate", false);
        params.putParam("route_params", param);
        // The close request is posted only after this synchronous open returns.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_WEB_WINDOW, 0, 0,  params);
        ThreadManager.post(2, new ExitPageRunnable());
    }
}
