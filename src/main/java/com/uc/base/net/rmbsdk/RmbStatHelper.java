/*
 * Builds stat argument maps for broadcast, sync, error and Upaas-state events and passes each to
 * doStat under its own action name. doStat requires the engine factory to be initialised and adds
 * the current channel state to every map. Two network helpers read the active network through the
 * engine's context. They return null or false when the context, the connectivity service or the
 * network is missing, or when any Throwable is thrown.
 */
package com.uc.base.net.rmbsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.base.net.unet.impl.UnetEngineFactory;

import java.util.HashMap;

import org.json.JSONArray;

class RmbStatHelper {
    /**
     * Error type passed to statBMError by callers for a channel that comes online without being
     * registered.
     */
    static final int BM_ERR_TYPE_ONLINE_WITHOUT_REGISTER = 1;
    private static final String ACTION_BM = "rmb_bm";
    private static final String ACTION_BM_ERR = "rmb_bm_err";
    private static final String ACTION_SYNC = "rmb_sync";
    private static final String ACTION_SYNC_ERROR = "rmb_sync_err";
    private static final String ACTION_UPAAS_INFO = "upaas_info";
    private static final String KEY_BIZ_ID = "biz_id";
    private static final String KEY_CHANNEL_COUNT = "channel_count";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_CHANNEL_IDS = "channel_ids";
    private static final String KEY_CURR_NET_STATE = "curr_net_state";
    private static final String KEY_CURR_NET_TYPE = "curr_net_type";
    private static final String KEY_ERR_MSG = "err_msg";
    private static final String KEY_ERR_TYPE = "err_type";
    private static final String KEY_QUEUE_ID = "queue_id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SYNC_TYPE = "sync_type";
    private static final String KEY_UPAAS_STATE = "upaas_state";
    private static final String KEY_USER_ID = "user_id";
    private static final String TAG = "RmbStatHelper";

    /**
     * Throws AssertionError rather than returning, so every stat method below fails hard if called
     * before the engine factory is initialised.
     */
    private static void doStat(String action, HashMap<String, String> args) {
        if (!UnetEngineFactory.getInstance().isInit()) {
            throw new AssertionError("UnetEngineFactory::isInit()");
        } else {
            // Overwrites any upaas_state already in args with the manager's current channel state.
            args.put(KEY_UPAAS_STATE,
                    String.valueOf(RmbManager.getInstance().getChannelState()));
            args.toString();
        }
    }

    /**
     * Returns null when there is no context, no connectivity service, no active network, or when
     * the lookup throws.
     */
    static NetworkInfo getActiveNetworkInfo() {
        Context context = UnetEngineFactory.getInstance().getContext();
        if (context == null) return null;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (Throwable t) {}
        return null;
    }

    /**
     * True only when an active network exists and reports connected; every failure path yields
     * false.
     */
    static boolean isNetworkConnected() {
        Context context = UnetEngineFactory.getInstance().getContext();
        if (context == null) return false;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                final NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Records the channel count from the array length alongside the whole array serialised as JSON
     * text.
     */
    static void statBM(String userId, JSONArray channels) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(KEY_USER_ID, userId);
        args.put(KEY_CHANNEL_COUNT, String.valueOf(channels.length()));
        args.put(KEY_CHANNEL_IDS, channels.toString());
        doStat(ACTION_BM, args);
    }

    static void statBMError(int errorType, String userId, String channelId) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(KEY_ERR_TYPE, String.valueOf(errorType));
        args.put(KEY_USER_ID, userId);
        args.put(KEY_CHANNEL_ID, channelId);
        doStat(ACTION_BM_ERR, args);
    }

    static void statSync(String channelId, String queueId, String userId, HashMap<String, String> attrs) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(KEY_CHANNEL_ID, channelId);
        args.put(KEY_QUEUE_ID, queueId);
        args.put(KEY_USER_ID, userId);
        // Added after the fixed keys, so an attrs entry named channel_id, queue_id or user_id
        // replaces the value set just above.
        args.putAll(attrs);
        doStat(ACTION_SYNC, args);
    }

    static void statSyncError(String syncType, String channelId, int status, String errMsg) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(KEY_SYNC_TYPE, syncType);
        args.put(KEY_CHANNEL_ID, channelId);
        args.put(KEY_STATUS, String.valueOf(status));
        args.put(KEY_ERR_MSG, errMsg);
        doStat(ACTION_SYNC_ERROR, args);
    }

    static void statUpaasStateChanged(int status) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(KEY_UPAAS_STATE, String.valueOf(status));
        NetworkInfo info = getActiveNetworkInfo();
        // Network type and state are added only when an active network is known; connectivity is
        // encoded as "1" or "0".
        if (info != null) {
            args.put(KEY_CURR_NET_TYPE, String.valueOf(info.getType()));
            args.put(KEY_CURR_NET_STATE, info.isConnected() ? "1" : "0");
        }
        doStat(ACTION_UPAAS_INFO, args);
    }
}
