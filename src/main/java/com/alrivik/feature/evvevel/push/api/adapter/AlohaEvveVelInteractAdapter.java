/*
 * Bridges a host command channel (AlohaHandler) and an H5 interaction page run by the EvveVel
 * library. getView builds the interact view, a business controller and a room controller, links
 * them, loads the configured page and returns the view. executeCmd and executeCmdCallback use the
 * objects built there, so they only act after getView has run. Page commands are forwarded to
 * AlohaHandler.callEvveVelCmd. Host commands either register or unregister message topics on the
 * room controller, or are passed to the page as JS. The constructor only applies message-cache
 * settings read from remote config.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.evvevel.push.api.AlohaHandler;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.EvveVelOnlineBuilder;
import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.live.EvveVelOnlineRoomController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.EvveVelErrorReason;

import account.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.evvevel.LiveConfigs;

import app.adapter3.EvvevelEncryptAdapter;
import app.adapter3.EvvevelHttpClientAdapter;
import app.adapter3.EvvevelLogAdapter;
import app.adapter3.EvvevelRmbAdapter;

import cms.PelreTo;

import app.util5.StringUtils2;

public class AlohaEvveVelInteractAdapter implements IAlohaEvveVelInteractAdapter {
    public static final String GET_UT_PARAM = "page.getUTParams";
    public static final String LIVE_ON_EXIT = "live.onExit";
    public static final String LIVE_ON_MESSAGE = "live.onMessage";
    public static final String MESSAGE_REGISTER = "message.register";
    public static final String MESSAGE_UN_REGISTER = "message.unRegister";
    public static final String TOPIC_ID = "topic_id";
    private EvveVelBaseBusinessController mBaseBusinessController;
    /**
     * Held weakly so the adapter does not keep the Context alive; action 501 reads it, and get()
     * may return null once the Context has been collected.
     */
    private WeakReference<Context> mContext;
    private EvveVelOnlineRoomController mController;

    /**
     * Set once a logged-in user's uid has been registered, so that repeated register or unregister
     * commands are not sent twice.
     */
    boolean mIsRegisterUserChannel;
    private EvveVelH5InteractView mInteractView;

    /**
     * Registered and unregistered on the room controller together with every topic in executeCmd.
     */
    public static final String CHANNEL_ID = LiveConfigs.getUtdidKey();
    public static final String USER_CHANNEL_ID = LiveConfigs.getUidKey();

    public AlohaEvveVelInteractAdapter() {
        EvveVelConfigHelper.setMessageCacheEnable(PelreTo.getBoolean("evvevel_msg_cache_enable", true));
        // The cache limits default to 100 and 50 when remote config has no value.
        EvveVelConfigHelper.configMessageCache(PelreTo.getInt("evvevel_msg_cache_max_count", 100), PelreTo.getInt("evvevel_msg_cache_purge_count", 50));
        EvveVelConfigHelper.setUserChannelId(USER_CHANNEL_ID);
    }

    /**
     * Each call creates a new view and new controllers and replaces the fields, so objects from an
     * earlier call are no longer referenced here.
     */
    private void buildViewAndController(final Context context) {
        this.mContext = new WeakReference<>(context);
        this.mInteractView = new EvveVelH5InteractView(context, new LiveH5InteractWebView(context)) {
            @Override // com.evvevel.interact.business.interact.EvveVelH5InteractView
            public boolean onJsCommand(final String funcName, String jsonStr, String[] extras) {
                // extras[0] must hold a JSON object with "invokeId" and "params"; returning false
                // tells the view the command was not handled.
                if (extras == null || extras.length < 1 || EvveVelStringUtils.isEmpty(extras[0])) {
                    return false;
                }
                try {
                    // Drops the namespace up to the first dot, e.g. "live.onExit" becomes
                    // "onExit"; with no dot, indexOf gives -1 and the whole name is kept.
                    String substring = funcName.substring(funcName.indexOf(".") + 1);
                    JSONObject jSONObject = new JSONObject(extras[0]);
                    final String result = jSONObject.optString("invokeId");
                    // If "params" is absent, optJSONObject returns null and toString throws; the
                    // catch below then hands the command to the base class.
                    final String cmdResult = AlohaHandler.get().callEvveVelCmd(substring, jSONObject.optJSONObject("params").toString());
                    // A non-empty result means the host handled the command. A JS callback is
                    // posted only when the page supplied an invokeId, but the command counts as
                    // handled either way.
                    if (!TextUtils.isEmpty(cmdResult)) {
                        if (!TextUtils.isEmpty(result)) {
                            ThreadManager.post(2, () -> callBackJs(true, result, cmdResult));
                        }
                        return true;
                    }
                } catch (Exception e) {
                }
                // Reached when the host returns an empty result or parsing fails, so the library's
                // own handling runs.
                return super.onJsCommand(funcName, jsonStr, extras);
            }
        };
        this.mBaseBusinessController = new EvveVelBaseBusinessController() {
            @Override // com.evvevel.interact.business.controller.EvveVelBaseBusinessController
            protected boolean handleActionCommon(int action, EvveVelParams params, EvveVelParams result) {
                boolean handle = false;
                int i = action;
                switch (i) {
                    case 501:
                        if (result != null) {
                            // Answers the query with the held Context, which may be null.
                            result.put(EvveVelParamsKey.Arg, AlohaEvveVelInteractAdapter.this.mContext.get());
                        }
                        handle = true;
                        break;
                    case 1015:
                        AlohaHandler.get().callEvveVelCmd("live.onExit", "");
                        handle = true;
                        break;
                    case 1129:
                        if (result != null) {
                            boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
                            // Encodes connectivity as -1 with no network, 1 on a non-WiFi
                            // connection and 0 on WiFi.
                            result.put(EvveVelParamsKey.Arg, Integer.valueOf(!isNetworkConnected ? -1 : !NetworkUtil.isWifi() ? 1 : 0));
                        }
                        handle = true;
                        break;
                }
                // Unhandled action codes fall through to the base controller.
                return handle || super.handleActionCommon(action, params, result);
            }

            @Override // com.evvevel.interact.business.controller.EvveVelBaseBusinessController
            protected void handleDetailError(String errorMsg, EvveVelErrorReason reason) {
                super.handleDetailError(errorMsg, reason);
            }

            @Override // com.evvevel.interact.business.controller.EvveVelBaseBusinessController
            protected void handleDetailResponse(String inputRoomId, EvveVelDetailResponse detailResp) {
                super.handleDetailResponse(inputRoomId, detailResp);
            }
        };
        // Supplies the HTTP, encrypt and log adapters to the business controller under codes 1000,
        // 1050 and 1088, before the view is bound to it.
        EvveVelParams.handleParam(this.mBaseBusinessController, 1000, new EvvevelHttpClientAdapter());
        EvveVelParams.handleParam(this.mBaseBusinessController, 1050, new EvvevelEncryptAdapter());
        EvveVelParams.handleParam(this.mBaseBusinessController, 1088, new EvvevelLogAdapter());
        this.mInteractView.setAction(this.mBaseBusinessController);
        EvveVelBaseController controller = new EvveVelBaseController() {
            @Override // com.evvevel.interact.framework.control.EvveVelBaseController
            public boolean handleAction(int action, EvveVelParams params, EvveVelParams result) {
                boolean handle = false;
                int i = action;
                switch (i) {
                    case 1030:
                        // Forwards the message string to the host, using "" when params carry
                        // none.
                        AlohaHandler.get().callEvveVelCmd("live.onMessage", EvveVelParams.get(params, String.class, ""));
                        handle = true;
                        break;
                    case 1051:
                        // The host's reply is expected to be a JSON object and is flattened into a
                        // string map.
                        String ret = AlohaHandler.get().callEvveVelCmd("page.getUTParams", EvveVelParams.get(params, String.class, ""));
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject jSONObject = new JSONObject(ret);
                            Iterator<String> keys = jSONObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // optString turns non-string values into text, e.g.
                                // {"a":"1","b":2} yields a="1" and b="2". A null or non-JSON reply
                                // throws, and the map stays empty.
                                String value = jSONObject.optString(key);
                                map.put(key, value);
                            }
                        } catch (Exception e) {
                        }
                        // The raw reply is stored as the default result and the map under Arg1, so
                        // callers get both forms.
                        EvveVelParams.put(result, ret);
                        EvveVelParams.put(result, EvveVelParamsKey.Arg1, map);
                        handle = true;
                        break;
                    case 1055:
                        // Always reports zero insets on all four sides.
                        JSONObject insets = new JSONObject();
                        try {
                            insets.put("left", 0);
                            insets.put("top", 0);
                            insets.put("right", 0);
                            insets.put("bottom", 0);
                        } catch (Exception e2) {
                        }
                        EvveVelParams.put(result, insets.toString());
                        handle = true;
                        break;
                }
                return handle || super.handleAction(action, params, result);
            }
        };
        // The room controller wraps the custom controller and is attached to the business
        // controller, linking both handlers into one chain.
        this.mController = new EvveVelOnlineRoomController(controller);
        this.mBaseBusinessController.attachRoomController(this.mController);
        // The page URL comes from remote config, with a built-in default.
        String url = PelreTo.getString("evvevel_aloha_interact_url", "https://interact.example/apps/college_live/routes/author");
        this.mInteractView.loadUrl(url);
        // Wires the room controller, view, web view factory and RMB adapter together; the
        // builder's return value is not kept.
        new EvveVelOnlineBuilder(context).setRoomViewController(this.mController).setInteractView(this.mInteractView).setWebViewCreator(() -> new LiveH5InteractWebView(context)).setRmbAdapter(new EvvevelRmbAdapter()).buildShootInteract();
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter
    public void destoryView() {
        this.mInteractView = null;
        this.mController = null;
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter
    public String executeCmd(String cmd, String param) {
        // result is never filled, so every call returns "{}".
        JSONObject result = new JSONObject();
        try {
            // An empty param is treated as an empty object; a non-JSON param throws, and nothing
            // is executed.
            if (TextUtils.isEmpty(param)) {
                param = "{}";
            }
            JSONObject inputParam = new JSONObject(param);
            if (StringUtils2.isEqual(cmd, "message.register")) {
                String topicId = inputParam.optString("topic_id");
                // Registration order is topic (1021), device channel (1025), then the user
                // channel; unregistration mirrors it with 1022, 1026 and the user channel.
                EvveVelParams.handleParam(this.mController, 1021, topicId);
                EvveVelParams.handleParam(this.mController, 1025, CHANNEL_ID);
                registerUserChannel();
            } else if (StringUtils2.isEqual(cmd, "message.unRegister")) {
                String topicId2 = inputParam.optString("topic_id");
                EvveVelParams.handleParam(this.mController, 1022, topicId2);
                EvveVelParams.handleParam(this.mController, 1026, CHANNEL_ID);
                unRegisterUserChannel();
            } else {
                // Any other command is passed to the page as JS with the raw param string.
                this.mInteractView.triggerJs(cmd, param);
            }
        } catch (Exception e) {
        }
        return result.toString();
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter
    public String executeCmdCallback(boolean success, String invokeId, String param) {
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(param)) {
                param = "{}";
            }
            // only passes param on when it is valid JSON
            new JSONObject(param);
            this.mInteractView.callBackJs(success, invokeId, param);
        } catch (Exception e) {
        }
        return result.toString();
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter
    public View getView(Context context) {
        // Rebuilds the view on every call, so each caller gets a new instance.
        buildViewAndController(context);
        return this.mInteractView;
    }

    protected void registerUserChannel() {
        if (this.mIsRegisterUserChannel) {
            return;
        }
        try {
            // When no user is logged in, the flag stays false and a later register command tries
            // again.
            if (AccountManager.getInstance().isLoggedIn()) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                this.mIsRegisterUserChannel = true;
                String uid = accountInfo.getUid();
                EvveVelParams.handleParam(this.mController, 1075, uid);
            }
        } catch (Throwable ignore) {
        }
    }

    protected void unRegisterUserChannel() {
        if (!this.mIsRegisterUserChannel) {
            return;
        }
        // The flag is cleared before code 1076 is sent, so a later register can run again.
        this.mIsRegisterUserChannel = false;
        EvveVelParams.handleParam(this.mController, 1076);
    }
}
