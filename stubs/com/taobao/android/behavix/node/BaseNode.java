// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): one node of the user-behaviour graph
// (a page view, tap, expose, scroll, request or custom action) with its session, scene, action, times and the
// arguments parsed for it. Filling the arguments and writing the node to its table are done by the app's node store
// (velsaro.store.NodeStore).
package com.taobao.android.behavix.node;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import velsaro.store.NodeStore;

public class BaseNode {
    /** Row id in the node table; -1 until stored. */
    public long seqId = -1;
    public long id = -1;
    public String sessionId = "";
    public String periodSessionId = "";
    public String bizId = "";
    public String scene = "";
    public String fromScene = "";
    public String toScene = "";
    public boolean isFirstEnter = false;
    public boolean firstPageView = false;
    public long createTime = 0;
    public long updateTime = 0;
    public long duration = 0;
    public String sourceType = "";
    public String action = "";
    public String actionType = "";
    public String actionName = "";
    public long actionDuration = 0;
    public String actionArgs;
    public String contentId = "";

    /** The tracking event this node reports as: page, event type and argument. */
    public String page;
    public String eventType;
    public String arg;
    public Map<String, Object> params;
    public Map taskParams;

    /** The business arguments: raw text, parsed forms, and the columns derived from them. */
    public String bizArgs;
    public Map<String, String> bizArgsMap = new HashMap<>();
    public Map<String, Object> bizArgsObjectMap;
    public String bizArgsJson;
    public String bizArgKVS;
    public HashMap<String, Object> sqlFieldsMap;
    public String extraInfo = "";
    public Map<String, Object> extraArgs;

    /** The tracking arguments as given, parsed, and the node's own arguments. */
    public Map<String, String> argMap;
    public String originArgs;
    public String nodeArgs;
    public JSONObject jsonArgs;

    private final Map<String, Object> extras = new HashMap<>();

    public synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /** Fills the business arguments (bizArgs, bizArgsMap and what is parsed from them) from argMap and the "key=value" args. */
    public void fillArgs(Map<String, String> argMap, String[] args) {
        NodeStore.fillNodeArgs(this, argMap, args);
    }

    /** Stores the node in the table of its action; the new row id (also kept in seqId), or -1. */
    public long insert() {
        return NodeStore.insertNode(this);
    }

    /** Rewrites the stored row of the node; the number of rows changed, or -1. */
    public int update() {
        return NodeStore.updateNode(this);
    }

    /** A copy of the tracking arguments (argMap), empty when there are none. */
    public HashMap<String, Object> getArgsMap() {
        HashMap<String, Object> result = new HashMap<>();
        if (argMap != null) {
            result.putAll(argMap);
        }
        return result;
    }
}
