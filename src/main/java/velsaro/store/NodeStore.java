package velsaro.store;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.CustomNode;
import com.taobao.android.behavix.node.ExposeNode;
import com.taobao.android.behavix.node.PageNode;
import com.taobao.android.behavix.node.RequestNode;
import com.taobao.android.behavix.node.ScrollNode;
import com.taobao.android.behavix.node.TapNode;
import com.taobao.statistic.TBS;
import com.tmall.android.dai.internal.database.SqliteConnection;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.session3.SessionTimer;
import args.BehaviorArgsFormatter;
import database.DatabaseProvider;
import logging.VelsaRoErrorLogger;
import tn.ContextDataHolder;
import tracker.BehaviorTracker;

/**
 * The behaviour-tracking node store: the node tables of the on-device database (which table holds
 * which action type, reading nodes back), the nodes of the running process kept in memory (under a
 * name such as "last_enter_node", and per scene and session), and the upload of saved nodes. Every
 * in-memory set exists twice: for the node graph (BaseNode) and for the user action store
 * (UserActionNode, "state").
 */
public class NodeStore {
    private static final String PV_NODE_TABLE = "dc_userBehavior_pv_node";

    /** The expose state of a node whose expose is still open. */
    public static int pendingState = 0;

    private static final Map<String, BaseNode> namedNodes = new HashMap<>();
    private static final LinkedHashMap<String, BaseNode> sceneNodes = new LinkedHashMap<>();
    private static final Map<String, UserActionNode> namedStates = new HashMap<>();
    private static final LinkedHashMap<String, UserActionNode> sceneStates = new LinkedHashMap<>();

    private NodeStore() {
    }

    // ---- database

    /** The connection of the behaviour database, opened on first use; null when it cannot be had. */
    public static SqliteConnection getDatabase() {
        return DatabaseProvider.getConnection();
    }

    /** The table holding the nodes of an action type; null for a type without one. */
    public static String getNodeTable(String actionType) {
        if (TextUtils.isEmpty(actionType)) {
            return null;
        }
        switch (actionType) {
            case "pv":
            case "leave":
            case "appIn":
            case "appOut":
                return PV_NODE_TABLE;
            case "expose":
                return "dc_userBehavior_expose_node";
            case "tap":
                return "dc_userBehavior_tap_node";
            case "scroll":
                return "dc_userBehavior_scroll_node";
            case "request":
                return "dc_userBehavior_request_node";
            case "custom":
                return "dc_userBehavior_custom_node";
            default:
                return null;
        }
    }

    /** A node of the table's kind with the columns of the cursor's current row (a missing column keeps its default). */
    public static BaseNode buildNode(String table, Cursor cursor) {
        BaseNode node = newNode(table);
        node.seqId = getLong(cursor, "seqId", node.seqId);
        node.id = node.seqId;
        node.sessionId = getString(cursor, "sessionId", node.sessionId);
        node.bizId = getString(cursor, "bizId", node.bizId);
        node.scene = getString(cursor, "scene", node.scene);
        node.createTime = getLong(cursor, "createTime", node.createTime);
        node.updateTime = getLong(cursor, "updateTime", node.updateTime);
        node.actionType = getString(cursor, "actionType", node.actionType);
        node.action = node.actionType;
        node.actionName = getString(cursor, "actionName", node.actionName);
        node.contentId = node.actionName;
        node.actionDuration = getLong(cursor, "actionDuration", node.actionDuration);
        node.duration = node.actionDuration;
        node.actionArgs = getString(cursor, "actionArgs", node.actionArgs);
        node.nodeArgs = node.actionArgs;
        node.bizArgs = getString(cursor, "bizArgs", node.bizArgs);
        node.isFirstEnter = getLong(cursor, "isFirstEnter", 0) == 1;
        node.firstPageView = node.isFirstEnter;
        node.fromScene = getString(cursor, "fromScene", node.fromScene);
        node.toScene = getString(cursor, "toScene", node.toScene);
        node.periodSessionId = getString(cursor, "periodSessionId", node.periodSessionId);
        node.bizArgKVS = getString(cursor, "bizArgKVS", node.bizArgKVS);
        return node;
    }

    /** The newest matching nodes (seqId descending), at most limit of them (limit <= 0: all); null when none. */
    public static ArrayList<BaseNode> queryNodesLimited(String table, Map<String, String> conditions, int limit) {
        return queryNodesSince(table, conditions, limit, -1L);
    }

    /**
     * As queryNodesLimited, created at startTime or later (startTime below 0: no time bound).
     */
    public static ArrayList<BaseNode> queryNodesSince(String table, Map<String, String> conditions, int limit, long startTime) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        if (conditions != null) {
            for (Map.Entry<String, String> entry : conditions.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                sql.append(args.isEmpty() ? " where " : " and ").append(entry.getKey()).append("=?");
                args.add(entry.getValue());
            }
        }
        if (startTime >= 0) {
            sql.append(args.isEmpty() ? " where " : " and ").append("createTime>=?");
            args.add(String.valueOf(startTime));
        }
        sql.append(" order by seqId DESC");
        if (limit > 0) {
            sql.append(" limit 0,").append(limit);
        }
        return queryNodesWhere(table, sql.toString(), args.toArray(new String[0]));
    }

    /** The nodes of table selected by a where clause (with its " where "); null when none or on failure. */
    public static ArrayList<BaseNode> queryNodesWhere(String table, String where) {
        return queryNodesWhere(table, where, null);
    }

    private static ArrayList<BaseNode> queryNodesWhere(String table, String where, String[] args) {
        SqliteConnection database = getDatabase();
        if (database == null || TextUtils.isEmpty(table)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + table + (where == null ? "" : where), args);
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            ArrayList<BaseNode> nodes = new ArrayList<>();
            while (cursor.moveToNext()) {
                nodes.add(buildNode(table, cursor));
            }
            cursor.close();
            return nodes;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            VelsaRoErrorLogger.logException("queryNodes", null, null, e);
            return null;
        }
    }

    /**
     * Stores a node in the table of its action (node.action) and keeps the new row id in seqId.
     * Returns the row id, or -1 when the action has no table or the insert fails.
     */
    public static long insertNode(BaseNode node) {
        String table = node == null ? null : getNodeTable(node.action);
        if (table == null) {
            return -1;
        }
        Map<String, Object> columns = nodeColumns(node);
        Map<String, Object> result = BehaviorTracker.getInstance().insert("userBehavior",
                table.substring("dc_userBehavior_".length()), String.valueOf(node.createTime), columns);
        Object insertedId = result == null ? null : result.get("insertedId");
        if (insertedId instanceof Long && (Long) insertedId > 0) {
            node.seqId = (Long) insertedId;
            return node.seqId;
        }
        return -1;
    }

    /** Rewrites the stored row of a node (by seqId); the number of rows changed, or -1 when it was never stored. */
    public static int updateNode(BaseNode node) {
        String table = node == null ? null : getNodeTable(node.action);
        if (table == null || node.seqId < 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : nodeColumns(node).entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return BehaviorTracker.getInstance().update(table, values, "seqId=?", null,
                new String[]{String.valueOf(node.seqId)}, 0);
    }

    /**
     * Fills a node's business arguments from a map and "key=value" args: bizArgs (the args as one
     * text, when not set yet) and bizArgsMap (both merged, the map's entries win); then the parsed
     * forms the args rules give (NodeArgsUpdater).
     */
    public static void fillNodeArgs(BaseNode node, Map<String, String> argMap, String[] args) {
        if (node == null) {
            return;
        }
        if (node.bizArgs == null && args != null) {
            node.bizArgs = BehaviorArgsFormatter.formatArgs(args);
        }
        if (node.bizArgsMap == null) {
            node.bizArgsMap = new HashMap<>();
        }
        Map<String, String> parsed = BehaviorArgsFormatter.parseArgMap(args);
        if (parsed != null) {
            node.bizArgsMap.putAll(parsed);
        }
        if (argMap != null) {
            node.bizArgsMap.putAll(argMap);
        }
        NodeArgsUpdater.getInstance().genBizArgKVS(node.scene, node.action, node.contentId, argMap, args, node);
    }

    /** Midnight at the start of today (local time), in milliseconds. */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---- nodes in memory (node graph)

    public static synchronized void registerNode(String name, BaseNode node) {
        namedNodes.put(name, node);
    }

    public static synchronized BaseNode getCachedNode(String name) {
        return namedNodes.get(name);
    }

    public static synchronized void unregisterNode(String name) {
        namedNodes.remove(name);
    }

    /** Keeps the page node of scene and sessionId until removeCachedNode. */
    public static synchronized void cacheNode(String scene, String sessionId, BaseNode node) {
        String key = sceneKey(scene, sessionId);
        sceneNodes.remove(key);
        sceneNodes.put(key, node);
    }

    /** The page node of scene and sessionId; with a null sessionId the one cached last for scene. */
    public static synchronized BaseNode findCachedNode(String scene, String sessionId) {
        if (sessionId != null) {
            return sceneNodes.get(sceneKey(scene, sessionId));
        }
        return findLast(sceneNodes, scene);
    }

    public static synchronized void removeCachedNode(String scene, String sessionId) {
        sceneNodes.remove(sceneKey(scene, sessionId));
    }

    public static BaseNode getPvNode(String scene, String sessionId) {
        return findCachedNode(scene, sessionId);
    }

    /** The session of the page node cached last for scene; "" when there is none. */
    public static String getNodeIdOf(String scene) {
        BaseNode node = findCachedNode(scene, null);
        return node == null || node.sessionId == null ? "" : node.sessionId;
    }

    // ---- nodes in memory (user action store)

    public static synchronized void registerState(String name, UserActionNode node) {
        namedStates.put(name, node);
    }

    public static synchronized UserActionNode getCachedState(String name) {
        return namedStates.get(name);
    }

    public static synchronized void unregisterState(String name) {
        namedStates.remove(name);
    }

    public static synchronized void cacheState(String scene, String sessionId, UserActionNode node) {
        String key = sceneKey(scene, sessionId);
        sceneStates.remove(key);
        sceneStates.put(key, node);
    }

    public static synchronized UserActionNode findCachedState(String scene, String sessionId) {
        if (sessionId != null) {
            return sceneStates.get(sceneKey(scene, sessionId));
        }
        return findLast(sceneStates, scene);
    }

    public static synchronized void removeCachedState(String scene, String sessionId) {
        sceneStates.remove(sceneKey(scene, sessionId));
    }

    public static UserActionNode getPvState(String scene, String sessionId) {
        return findCachedState(scene, sessionId);
    }

    // ---- node contents

    /** Fills in what a new node of scene takes from the running session. */
    public static void applySceneInfo(BaseNode node, String scene) {
        if (node == null) {
            return;
        }
        if (TextUtils.isEmpty(node.scene)) {
            node.scene = scene;
        }
        node.periodSessionId = SessionTimer.getPeriodSessionId();
    }

    public static void applyStateSceneInfo(UserActionNode node, String scene) {
        if (node == null) {
            return;
        }
        if (TextUtils.isEmpty(node.scene)) {
            node.scene = scene;
        }
    }

    /** Adds the last sensor values and location to the node's args while sensors are switched on. */
    public static void attachSensorInfo(BaseNode node) {
        if (node == null || !BehaviXSwitch.Config.isSensorEnabled()) {
            return;
        }
        if (node.jsonArgs == null) {
            node.jsonArgs = new JSONObject();
        }
        putSensorInfo(node.jsonArgs);
    }

    public static void attachStateSensorInfo(UserActionNode node) {
        if (node == null || !BehaviXSwitch.Config.isSensorEnabled()) {
            return;
        }
        if (node.jsonArgs == null) {
            node.jsonArgs = new JSONObject();
        }
        putSensorInfo(node.jsonArgs);
    }

    // ---- upload

    public static void uploadNodeSave(BaseNode node) {
        uploadNode("upload_node_save", node);
    }

    public static void uploadNodeUpdate(BaseNode node) {
        uploadNode("upload_node_update", node);
    }

    /** Sends the visit count and gap of an app visit starting at time, while node upload is on. */
    public static void uploadAppVisit(JSONObject visitArgs, long time) {
        if (!BehaviXSwitch.isNodeUploadEnabled() || visitArgs == null) {
            return;
        }
        TBS.Ext.commitEvent("User_Action", 19999, "upload_app_visit", null, null,
                new String[]{"app_visit_args=" + visitArgs.toJSONString(), "time=" + time});
    }

    /** Sends one event at once, with the entries of args as its "key=value" arguments. */
    public static void commitRealTimeUt(Map<String, Object> args, String eventName) {
        ArrayList<String> kvs = new ArrayList<>();
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                kvs.add(entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        TBS.Ext.commitEvent("VelsaRo", 19999, eventName, null, null, kvs.toArray(new String[0]));
    }

    // ---- helpers

    private static void uploadNode(String event, BaseNode node) {
        if (!BehaviXSwitch.isNodeUploadEnabled() || node == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("seqId", node.seqId);
        attrs.put("sessionId", node.sessionId == null ? "" : node.sessionId);
        attrs.put("bizId", node.bizId == null ? "" : node.bizId);
        attrs.put("scene", node.scene == null ? "" : node.scene);
        attrs.put("createTime", node.createTime);
        attrs.put("updateTime", node.updateTime);
        attrs.put("actionType", node.action == null ? "" : node.action);
        attrs.put("actionName", node.actionName == null ? "" : node.actionName);
        attrs.put("actionDuration", node.duration);
        attrs.put("actionArgs", node.nodeArgs == null ? "" : node.nodeArgs);
        attrs.put("bizArgs", node.bizArgs == null ? "" : node.bizArgs);
        attrs.put("isFirstEnter", node.firstPageView ? 1 : 0);
        attrs.put("fromScene", node.fromScene == null ? "" : node.fromScene);
        attrs.put("toScene", node.toScene == null ? "" : node.toScene);
        TBS.Ext.commitEvent("User_Action", 19999, event, null, null,
                new String[]{"user_action_args=" + JSON.toJSONString(attrs)});
    }

    /**
     * The columns of a node's row, as buildNode reads them back. The node's own fields are copied
     * into the column fields first (actionType = action, actionName = contentId when one is set,
     * actionDuration = duration, actionArgs = nodeArgs, isFirstEnter = firstPageView), so edges
     * and tasks see the same values.
     */
    private static Map<String, Object> nodeColumns(BaseNode node) {
        node.actionType = node.action;
        if (!TextUtils.isEmpty(node.contentId)) {
            node.actionName = node.contentId;
        }
        node.actionDuration = node.duration;
        node.actionArgs = node.nodeArgs;
        node.isFirstEnter = node.firstPageView;
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("sessionId", node.sessionId == null ? "" : node.sessionId);
        columns.put("bizId", node.bizId == null ? "" : node.bizId);
        columns.put("scene", node.scene == null ? "" : node.scene);
        columns.put("createTime", node.createTime);
        columns.put("updateTime", node.updateTime);
        columns.put("actionType", node.actionType == null ? "" : node.actionType);
        columns.put("actionName", node.actionName == null ? "" : node.actionName);
        columns.put("actionDuration", node.actionDuration);
        columns.put("actionArgs", node.actionArgs == null ? "" : node.actionArgs);
        columns.put("bizArgs", node.bizArgs == null ? "" : node.bizArgs);
        columns.put("isFirstEnter", node.isFirstEnter ? 1 : 0);
        columns.put("fromScene", node.fromScene == null ? "" : node.fromScene);
        columns.put("toScene", node.toScene == null ? "" : node.toScene);
        columns.put("periodSessionId", node.periodSessionId == null ? "" : node.periodSessionId);
        columns.put("bizArgKVS", node.bizArgKVS == null ? "" : node.bizArgKVS);
        return columns;
    }

    private static void putSensorInfo(JSONObject target) {
        JSONObject sensor = ContextDataHolder.INSTANCE.getSensorData();
        if (sensor != null) {
            target.put("sensor", sensor);
        }
        JSONObject location = ContextDataHolder.INSTANCE.getLocation();
        if (location != null) {
            target.put("location", location);
        }
    }

    private static BaseNode newNode(String table) {
        if (table == null) {
            return new BaseNode();
        }
        switch (table) {
            case PV_NODE_TABLE:
                return new PageNode();
            case "dc_userBehavior_expose_node":
                return new ExposeNode();
            case "dc_userBehavior_tap_node":
                return new TapNode();
            case "dc_userBehavior_scroll_node":
                return new ScrollNode();
            case "dc_userBehavior_request_node":
                return new RequestNode();
            case "dc_userBehavior_custom_node":
                return new CustomNode();
            default:
                return new BaseNode();
        }
    }

    private static String sceneKey(String scene, String sessionId) {
        return scene + "|" + sessionId;
    }

    private static <T> T findLast(LinkedHashMap<String, T> map, String scene) {
        String prefix = scene + "|";
        T last = null;
        Iterator<Map.Entry<String, T>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, T> entry = iterator.next();
            if (entry.getKey().startsWith(prefix)) {
                last = entry.getValue();
            }
        }
        return last;
    }

    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return defaultValue;
        }
        try {
            return cursor.getLong(index);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? defaultValue : cursor.getString(index);
    }
}
