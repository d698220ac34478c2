/*
 * Reads stored user behavior from the SQLite node and edge tables and hands it to an
 * ActionListener as JSON. fetchPageViewActions checks a switch, then inside a runnable posted
 * through VelsaRoStoreHelper it loads first-enter page views for a scene and bizId. When a
 * destination scene is given, it keeps only the views whose chain of pv edges, followed backward
 * by traceLastPvNode, reaches a node with that scene and bizId. For each kept view,
 * buildUserActions gathers that session's actions grouped by action type. Results go out through
 * onArrayResult only when the listener is an AbstractJsonResponder, and empty or failed lookups
 * send null through deliverEmpty.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.safe.VelsaRoStoreHelper;
import com.tmall.android.dai.internal.database.SqliteConnection;

import args.BehaviorArgsFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import jsbridge2.AbstractJsonResponder;
import jsbridge2.ActionListener;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import logging.VelsaRoErrorLogger;
import velsaro.store.NewEdgeSaver;
import velsaro.store.NodeStore;

/**
 * Queries historical behavior data.
 */
public class BehaviorDataProvider {
    /**
     * Used when the caller passes a null or empty actionTypes. Each entry is resolved to a table
     * through NodeStore.getNodeTable, and a type whose table is empty or has no rows adds no key
     * to the result.
     */
    private static String[] defaultActionTypes = new String[]{"pv", "leave", "expose", "tap", "scroll", "request"};

    /**
     * Return empty data to the listener
     */
    static void deliverEmpty(final ActionListener listener) {
        // Listeners of any other type get no callback at all, on success or failure.
        if (listener instanceof AbstractJsonResponder) {
            ((AbstractJsonResponder) listener).onArrayResult(null);
        }
    }

    /**
     * Collects the stored actions of one page-view session, grouped by action type.
     */
    static JSONObject buildUserActions(String sessionId, String scene, String bizId, String[] actionTypes, String[] actionNames, long fromTime, long toTime, int limit) {
        // A local reference, so the default array can be put in place below without reassigning
        // the parameter.
        String[] localActionTypes = actionTypes;

        // build condition
        HashMap<String, String> criteria = new HashMap<>();
        criteria.put("scene", scene);
        criteria.put("bizId", bizId);
        criteria.put("actionType", "pv");
        criteria.put("sessionId", sessionId);

        // The session must have at least one pv node that matches scene, bizId and sessionId.
        // Otherwise the method returns null and no per-type query runs.
        ArrayList<BaseNode> pageViewActions = NodeStore.queryNodesLimited("dc_userBehavior_pv_node", criteria, -1);
        if (pageViewActions != null && pageViewActions.size() > 0) {
            JSONObject userActionsDict = new JSONObject();
            if (localActionTypes == null || localActionTypes.length == 0) {
                localActionTypes = defaultActionTypes;
            }

            // After the substitution above this check always passes, because defaultActionTypes is
            // not empty.
            if (localActionTypes.length > 0) {
                for (String actionType : localActionTypes) {
                    // Resolve the table that holds nodes of this actionType
                    String nodeTable = NodeStore.getNodeTable(actionType);
                    ArrayList<BaseNode> actionNodes = null;
                    if (!TextUtils.isEmpty(nodeTable)) {
                        // Query the historical behaviors
                        ArrayList<String> queryArgs = new ArrayList<>();
                        StringBuilder options = new StringBuilder();
                        options.append("select * from ");
                        options.append(nodeTable);
                        options.append(" where scene=?");
                        queryArgs.add(String.valueOf(scene));
                        options.append(" and sessionId=?");
                        queryArgs.add(String.valueOf(sessionId));
                        options.append(" and actionType=?");
                        queryArgs.add(String.valueOf(actionType));
                        // Filter by the passed actionNames
                        if (!TextUtils.equals(nodeTable, "dc_userBehavior_pv_node")) {
                            if (actionNames != null && actionNames.length > 0) {
                                StringBuilder omAction = new StringBuilder();
                                // Builds one placeholder per name. For example, names
                                // {"a","b","c"} give "?,?,?" and append a, b and c to queryArgs.
                                // Because the array is non-empty here, the string is never empty
                                // and the check below always passes.
                                for (int i = 0; i < actionNames.length; ) {
                                    String actionName = actionNames[i];
                                    omAction.append("?");
                                    queryArgs.add(String.valueOf(actionName));
                                    if (++i < actionNames.length) {
                                        omAction.append(",");
                                    }
                                }
                                String actionNamesString = omAction.toString();
                                if (!TextUtils.isEmpty(actionNamesString)) {
                                    options.append(" and actionName in (");
                                    options.append(actionNamesString);
                                    options.append(")");
                                }
                            }
                            // The time must be fully specified. Otherwise, ignore
                            if (fromTime > 0 && toTime > 0) {
                                options.append(" and createTime>=");
                                options.append(fromTime);
                                options.append(" and createTime<=");
                                options.append(toTime);
                            }
                            // Filter by limit; return the most recent limit entries
                            if (limit > 0) {
                                options.append(" order by seqId DESC limit 0,");
                                options.append(limit);
                            } else {
                                options.append(" order by seqId DESC");
                            }
                        } else {
                            options.append(" order by seqId DESC");
                        }

                        String sql = options.toString();
                        SqliteConnection database = NodeStore.getDatabase();
                        if (database != null) {
                            Cursor cursor = database.rawQuery(sql, queryArgs.toArray(new String[0]));
                            // With zero rows, actionNodes stays null, so the type is left out
                            // instead of being mapped to an empty object.
                            if (cursor.getCount() > 0) {
                                actionNodes = new ArrayList<>();
                                while (cursor.moveToNext()) {
                                    // build node
                                    actionNodes.add(NodeStore.buildNode(nodeTable, cursor));
                                }
                                cursor.close();
                            } else {
                                cursor.close();
                            }
                        }
                    }
                    // Arrange the data in the object to be returned by actionType
                    JSONObject actionNodesObj = null;
                    if (actionNodes != null && actionNodes.size() != 0) {
                        // pv and leave nodes collect into a single "list" array. Other types
                        // collect into one array per actionName.
                        actionNodesObj = new JSONObject();
                        for (BaseNode actionNode : actionNodes) {
                            JSONObject BaseNodeObj = new JSONObject();
                            /*****Make sure to cover all the basic columns for the entry*****/
                            BaseNodeObj.put("actionType", actionNode.actionType);
                            BaseNodeObj.put("scene", actionNode.scene);
                            BaseNodeObj.put("seqId", actionNode.seqId);
                            BaseNodeObj.put("bizId", actionNode.bizId);
                            BaseNodeObj.put("bizArgs", actionNode.bizArgs);
                            BaseNodeObj.put("createTime", actionNode.createTime);
                            BaseNodeObj.put("updateTime", actionNode.updateTime);
                            BaseNodeObj.put("actionDuration", actionNode.actionDuration);
                            BaseNodeObj.put("periodSessionId", actionNode.periodSessionId);
                            BaseNodeObj.put("bizArgKVS", actionNode.bizArgKVS);
                            // UT args and extraArgs are merged after the base columns, so keys
                            // with the same name overwrite them. The pv or non-pv fields written
                            // next overwrite those in turn.
                            HashMap<String, Object> utArgs = actionNode.getArgsMap();
                            if (utArgs != null) {
                                BaseNodeObj.putAll(utArgs);
                            }
                            if (actionNode.extraArgs != null && actionNode.extraArgs.size() > 0) {
                                BaseNodeObj.putAll(actionNode.extraArgs);
                            }
                            // For PV, sessionId is needed
                            if (TextUtils.equals(actionNode.actionType, "pv")) {
                                BaseNodeObj.put("sessionId", actionNode.sessionId);
                                // Store the source page and destination page
                                BaseNodeObj.put("fromScene", actionNode.fromScene);
                                BaseNodeObj.put("toScene", actionNode.toScene);
                                BaseNodeObj.put("isFirstEnter", actionNode.isFirstEnter);
                            } else {
                                BaseNodeObj.put("actionArgs", actionNode.actionArgs);
                                BaseNodeObj.put("actionName", actionNode.actionName);
                            }
                            // The array is created before grouping so that the add below finds it.
                            // For pv and leave nodes that carry an actionName, this key stays an
                            // empty array, because those nodes go into "list".
                            if (!TextUtils.isEmpty(actionNode.actionName) && actionNodesObj.get(actionNode.actionName) == null) {
                                actionNodesObj.put(actionNode.actionName, new JSONArray());
                            }
                            // A non-pv, non-leave node with an empty actionName is not added
                            // anywhere.
                            if (TextUtils.equals(actionNode.actionType, "pv") || TextUtils.equals(actionNode.actionType, "leave")) {
                                // For PV and LEAVE, no distinction is made between actionName
                                if (actionNodesObj.getJSONArray("list") == null) {
                                    actionNodesObj.put("list", new JSONArray());
                                }
                                actionNodesObj.getJSONArray("list").add(BaseNodeObj);
                            } else if (!TextUtils.isEmpty(actionNode.actionName)) {
                                // The actionObj under the actionType is grouped by actionName
                                actionNodesObj.getJSONArray(actionNode.actionName).add(BaseNodeObj);
                            }
                        }
                    }
                    // Add the actions under their actionType
                    if (userActionsDict.getJSONObject(actionType) == null && actionNodesObj != null) {
                        userActionsDict.put(actionType, actionNodesObj);
                    }
                }
            }
            // This can be an empty object when no type produced rows. fetchPageViewActions drops
            // empty objects.
            return userActionsDict;
        }
        return null;
    }

    /**
     * Find the parent node from some pvId
     *
     * @param points   Trace n times
     * @param toSeqStr seqId of the page view to start from
     * @return the page view node reached after exactly points levels, or null
     */
    public static BaseNode traceLastPvNode(String toSeqStr, int points) {
        // A null or empty start seqId returns null without querying.
        if (TextUtils.isEmpty(toSeqStr)) {
            return null;
        }
        BaseNode toPageViewNode = null;
        // Follow the incoming pv edges up to points levels
        for (; points > 0; points--) {
            Cursor cursor = null;
            try {
                HashMap<String, String> edgeQueryCondition = new HashMap<>();
                edgeQueryCondition.put("leftNode", null);
                edgeQueryCondition.put("rightNode", toSeqStr);
                edgeQueryCondition.put("leftActionType", "pv");
                edgeQueryCondition.put("leftActionName", null);
                edgeQueryCondition.put("rightActionType", "pv");
                edgeQueryCondition.put("rightActionName", null);
                // "limit 0,1" returns at most one row, so the size check below fails only when no
                // edge matched.
                String edgeSql = "select * from dc_userBehavior_new_edge " + BehaviorArgsFormatter.toWhereClause(edgeQueryCondition, true) + " order by id DESC limit 0,1";

                SqliteConnection dataBase = NodeStore.getDatabase();
                ArrayList<NewEdgeSaver> rootEdges = null;
                if (dataBase != null) {
                    cursor = dataBase.rawQuery(edgeSql, null);
                    if (cursor.getCount() > 0) {
                        rootEdges = new ArrayList<>();
                        NewEdgeSaver pageViewEdge;
                        while (cursor.moveToNext()) {
                            pageViewEdge = new NewEdgeSaver();
                            // only the label column is kept; the other columns are read and dropped
                            cursor.getLong(0);
                            // JSON.parseObject below throws on malformed text in column 7. That
                            // sends control to the catch, which ends the trace.
                            pageViewEdge.label = cursor.getString(1);
                            cursor.getString(2);
                            cursor.getString(3);

                            cursor.getString(4);
                            cursor.getString(5);
                            cursor.getString(6);
                            JSON.parseObject(cursor.getString(7));

                            rootEdges.add(pageViewEdge);
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                }
                // Breaking early leaves points above zero, so the final lookup is skipped and null
                // is returned. Only a full chain of exactly points edges yields a node.
                if (rootEdges == null || rootEdges.size() != 1) {
                    break;
                } else {
                    // Appending "" turns a null label into the text "null", which is then used as
                    // the next seqId.
                    toSeqStr = rootEdges.get(0).label + "";
                }
            } catch (Exception e) {
                e.getMessage();
                if (cursor != null) {
                    cursor.close();
                }
                // Any exception is logged and stops tracing with points still above zero, so the
                // method returns null.
                VelsaRoErrorLogger.logException("getEdgeException", null, null, e);
                break;
            }
        }

        // A starting points of 0 skips the loop and looks up the start node itself. A negative
        // value never equals 0, so the method returns null.
        if (points == 0) {
            String[] args = new String[]{toSeqStr};
            SqliteConnection dataBase = NodeStore.getDatabase();
            if (dataBase == null) {
                return null;
            }
            Cursor cursor_node_query = dataBase.rawQuery("select * from dc_userBehavior_pv_node where seqId=?", args);
            // If cursor_node_query is not 0, take the source page info and return it
            if (cursor_node_query.getCount() == 0) {
                cursor_node_query.close();
            } else {
                // Only the first matching row is turned into a node.
                cursor_node_query.moveToNext();
                toPageViewNode = NodeStore.buildNode("dc_userBehavior_pv_node", cursor_node_query);
                cursor_node_query.close();
            }
        }
        return toPageViewNode;
    }

    /**
     * @param scene           Current scene
     * @param bizId           Current bizId
     * @param actionTypes     Which actionTypes are needed
     * @param actionNames     Which actionNames are needed
     * @param toLastHops      Find back at most how many levels
     * @param toScene         Destination scene
     * @param toBizId         Destination bizId
     * @param limit           The maximum amount of pvNode to return
     * @param fromTime        Specific period times
     * @param toTime          Specific period times
     * @param backEventLimit  The maximum number of actions per actionType
     */
    public static void fetchPageViewActions(final String scene, final String bizId, final String[] actionTypes, final String[] actionNames, final int toLastHops, final String toScene, final String toBizId, final int limit, final long fromTime, final long toTime, final int backEventLimit, final ActionListener listener) {
        // When the switch is off, the listener gets the empty result at once, on the caller's
        // thread, and nothing is queried.
        if (!BehaviXSwitch.isDataProviderEnabled()) {
            deliverEmpty(listener);
            return;
        }
        // Every later step, including the listener callback, runs inside this runnable. The scene
        // and the two name strings are passed along for error reporting.
        VelsaRoStoreHelper.postWithErrorReport(new Runnable() {
            @Override
            public void run() {
                try {
                    String destScene = toScene;
                    int hops = toLastHops;
                    // Look up the first-enter page views
                    HashMap<String, String> pvQueryCondition = new HashMap<>();
                    pvQueryCondition.put("scene", scene);
                    pvQueryCondition.put("bizId", bizId);
                    pvQueryCondition.put("actionType", "pv");
                    // Only page views stored with isFirstEnter equal to "1" are candidates. limit
                    // caps how many of them are fetched, while backEventLimit caps the actions per
                    // type.
                    pvQueryCondition.put("isFirstEnter", "1");

                    JSONArray jsonArray = new JSONArray();
                    ArrayList<BaseNode> firstEnterPvNodes = NodeStore.queryNodesLimited("dc_userBehavior_pv_node", pvQueryCondition, limit);
                    if (firstEnterPvNodes != null && firstEnterPvNodes.size() > 0) {
                        boolean needToMatchToScene = true;
                        // If destScene is empty, no need to match
                        if (TextUtils.isEmpty(destScene)) {
                            needToMatchToScene = false;
                        } else {
                            // Otherwise, if hops <= 0, set hops = 1
                            if (hops <= 0) {
                                hops = 1;
                            }
                        }
                        //  Match the events for the pvId
                        for (BaseNode firstEnterPvNode : firstEnterPvNodes) {
                            // Need to match toScene, but the last n levels don't meet the requirement
                            if (needToMatchToScene) {
                                // toBizId is compared exactly, so a null toBizId matches only a
                                // node whose bizId is also null.
                                BaseNode fromPvNode = BehaviorDataProvider.traceLastPvNode(firstEnterPvNode.seqId + "", hops);
                                if (fromPvNode == null || !TextUtils.equals(fromPvNode.scene, destScene) || !TextUtils.equals(fromPvNode.bizId, toBizId)) {
                                    continue;
                                }
                            }
                            // Sessions whose result is null or empty are skipped. When every
                            // session is skipped, an empty array is still delivered, which differs
                            // from the null that deliverEmpty sends.
                            JSONObject jsonObject = buildUserActions(firstEnterPvNode.sessionId, scene, bizId, actionTypes, actionNames, fromTime, toTime, backEventLimit);
                            if (jsonObject != null && jsonObject.size() > 0) {
                                jsonArray.add(jsonObject);
                            }
                        }
                        if (listener instanceof AbstractJsonResponder) {
                            // onArrayResult takes an org.json array, so the fastjson array's
                            // elements are passed through toArray.
                            org.json.JSONArray returnObj = new org.json.JSONArray(jsonArray.toArray());
                            ((AbstractJsonResponder) listener).onArrayResult(returnObj);
                        }
                    } else {
                        deliverEmpty(listener);
                    }
                } catch (Exception e) {
                    // Any exception in the query or build steps sends the listener null and is
                    // reported under the scene.
                    deliverEmpty(listener);
                    VelsaRoStoreHelper.reportException(e, scene, "getUserPageViewActions", "getUserPageViewActions");
                }
            }
        }, scene, "getUserPageViewActions", "getUserPageViewActions");
    }
}
