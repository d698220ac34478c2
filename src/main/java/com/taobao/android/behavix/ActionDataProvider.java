/*
 * Reads the local user-behaviour graph of nodes and edges from SQLite and returns page-view based
 * action groups to a JS bridge listener. getUserPageViewActions is the entry point: it checks a
 * switch, posts the work through VelsaRoStoreHelper, and loads first-enter pv nodes for a scene
 * and bizId. It can keep only nodes whose pv ancestor a given number of steps back, found by
 * findAncestorNode, matches a scene and bizId. For each kept node, buildActionJson gathers the
 * actions linked from that session's pv nodes, grouped by type and name. Results and empty replies
 * are delivered only to AbstractJsonResponder listeners; other listener types receive no call.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.VelsaRoStoreHelper;
import com.tmall.android.dai.internal.database.SqliteConnection;

import args.BehaviorArgsFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import jsbridge2.AbstractJsonResponder;
import jsbridge2.ActionListener;

import monitor.BehaviXErrorLogger;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import velsaro.store.NodeStore;
import velsaro.store.UserActionEdgeSaver;
import velsaro.store.UserActionNode;

public class ActionDataProvider {

    /**
     * Empty reply is a null array; listeners that are not AbstractJsonResponder receive nothing.
     */
    static void invokeEmptyCallback(ActionListener listener) {
        if (listener instanceof AbstractJsonResponder) {
            ((AbstractJsonResponder) listener).onArrayResult(null);
        }
    }

    /**
     * Builds a map from actionType to a group of action entries for every pv node of the session
     * in this scene and bizId. Returns null when no pv node matches, and can return an empty
     * object when actionTypes excludes "pv" and no linked action passes the filters.
     */
    static JSONObject buildActionJson(String sessionId, String scene, String bizId,
                                      String[] actionTypes, String[] actionNames,
                                      long durationStart, long durationEnd, int limit) {
        HashMap<String, String> queryArgs = new HashMap<>();
        queryArgs.put("scene", scene);
        queryArgs.put("bizId", bizId);
        queryArgs.put("actionType", "pv");
        queryArgs.put("sessionId", sessionId);
        ArrayList<UserActionNode> nodes = UserActionNode.queryNodes(queryArgs, -1, -1);
        JSONObject actions = null;
        if (nodes != null && nodes.size() > 0) {
            actions = new JSONObject();
            for (UserActionNode node : nodes) {
                String nodeIdStr = node.seqId + "";
                StringBuilder edgeSql = new StringBuilder();
                // Loads the nodes at the right end of every edge whose left end is this pv node;
                // the seqId is a number and is appended directly.
                edgeSql.append("select b.* from dc_userBehavior_edge a left join dc_userBehavior_node b on (a.rightNode=b.seqId) where leftNode=");
                edgeSql.append(nodeIdStr);

                ArrayList<String> sqlArgs = new ArrayList<>();
                // Placeholders are built for types first and names second, and the clauses are
                // appended in the same order, so sqlArgs lines up with the "?" marks. For example
                // types {"click","expose"} and names {"buy"} give "in (?,?)", then "in (?)", with
                // args [click, expose, buy]. Null or empty arrays add no clause.
                if (actionTypes != null || actionNames != null) {
                    StringBuilder types = new StringBuilder();
                    if (actionTypes != null && actionTypes.length > 0) {
                        int i = 0;
                        for (String type : actionTypes) {
                            types.append("?");
                            sqlArgs.add(String.valueOf(type));
                            if (++i < actionTypes.length) {
                                types.append(",");
                            }
                        }
                    }
                    StringBuilder names = new StringBuilder();
                    if (actionNames != null && actionNames.length > 0) {
                        int i = 0;
                        for (String name : actionNames) {
                            names.append("?");
                            sqlArgs.add(String.valueOf(name));
                            if (++i < actionNames.length) {
                                names.append(",");
                            }
                        }
                    }
                    String typesInSql = types.toString();
                    if (!TextUtils.isEmpty(typesInSql)) {
                        edgeSql.append(" and rightActionType in (").append(typesInSql).append(")");
                    }
                    String namesInSql = names.toString();
                    if (!TextUtils.isEmpty(namesInSql)) {
                        edgeSql.append(" and rightActionName in (").append(namesInSql).append(")");
                    }
                }

                // The time window applies only when both bounds are positive, and both ends are
                // inclusive.
                if (durationStart > 0 && durationEnd > 0) {
                    edgeSql.append(" and createTime>=");
                    edgeSql.append(durationStart).append(" and createTime<=").append(durationEnd);
                }

                // Newest edges come first; a limit of 5 appends "limit 0,5", applied separately
                // for each pv node.
                if (limit > 0) {
                    edgeSql.append(" order by id DESC limit 0,").append(limit);
                } else {
                    edgeSql.append(" order by id DESC");
                }

                // edge
                ArrayList<UserActionNode> edges = null;
                // Without a database the edge list stays empty, but the pv node itself can still
                // be reported below.
                SqliteConnection clientDatabase = NodeStore.getDatabase();
                if (clientDatabase != null) {
                    Cursor cursor = clientDatabase.rawQuery(edgeSql.toString(),
                            sqlArgs.isEmpty() ? null : sqlArgs.toArray(new String[0]));
                    if (cursor.getCount() > 0) {
                        edges = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            UserActionNode actionEdgeSaver = UserActionNode.fromCursor(cursor);
                            edges.add(actionEdgeSaver);
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                }

                if (edges == null) {
                    edges = new ArrayList<>();
                }

                // The pv node itself is included when there is no type filter or when "pv" is one
                // of the requested types.
                if (actionTypes == null || actionTypes.length <= 0) {
                    edges.add(node);
                } else {
                    for (String type : actionTypes) {
                        if ("pv".equals(type)) {
                            edges.add(node);
                            break;
                        }
                    }
                }

                // Every entry carries the common fields; pv adds its session and scene-transition
                // fields, leave adds pvSeqId, and any other type adds actionArgs, actionName and
                // pvSeqId, where pvSeqId is the seqId of the originating pv node.
                for (UserActionNode edge : edges) {
                    JSONObject actionObj = new JSONObject();
                    actionObj.put("actionType", edge.actionType);
                    actionObj.put("scene", edge.scene);
                    actionObj.put("seqId", edge.seqId);
                    actionObj.put("bizId", edge.bizId);
                    actionObj.put("bizArgs", edge.bizArgs);
                    actionObj.put("createTime", edge.createTime);
                    actionObj.put("updateTime", edge.updateTime);
                    actionObj.put("actionDuration", edge.actionDuration);
                    if (TextUtils.equals(edge.actionType, "pv")) {
                        actionObj.put("sessionId", edge.sessionId);
                        actionObj.put("fromScene", edge.fromScene);
                        actionObj.put("toScene", edge.toScene);
                        actionObj.put("isFirstEnter", edge.isFirstEnter);
                    } else if (TextUtils.equals(edge.actionType, "leave")) {
                        actionObj.put("pvSeqId", node.seqId);
                    } else {
                        actionObj.put("actionArgs", edge.actionArgs);
                        actionObj.put("actionName", edge.actionName);
                        actionObj.put("pvSeqId", node.seqId);
                    }

                    // pv and leave entries go into a "list" array, other types into an array keyed
                    // by actionName. For example a click named "buy" ends up in actions.click.buy,
                    // while a pv with a non-empty actionName also gets an empty array under that
                    // name.
                    if (actions.getJSONObject(edge.actionType) == null) {
                        actions.put(edge.actionType, new JSONObject());
                    }
                    JSONObject action = actions.getJSONObject(edge.actionType);
                    // Entries other than pv and leave are grouped under a non-empty actionName;
                    // those without one are left out.
                    if (!TextUtils.isEmpty(edge.actionName)) {
                        if (action.get(edge.actionName) == null) {
                            action.put(edge.actionName, new JSONArray());
                        }
                    }

                    if (TextUtils.equals(edge.actionType, "pv") || TextUtils.equals(edge.actionType, "leave")) {
                        if (action.getJSONArray("list") == null) {
                            action.put("list", new JSONArray());
                        }
                        action.getJSONArray("list").add(actionObj);
                    } else if (!TextUtils.isEmpty(edge.actionName)) {
                        action.getJSONArray(edge.actionName).add(actionObj);
                    }
                }
            }
        }
        return actions;
    }


    /**
     * Walks back trace steps along pv-to-pv edges. Each step takes the newest edge whose rightNode
     * is the current id and continues from the edge's label column. A failed query, a missing
     * database or a missing edge stops the walk, and a node is returned only if all trace steps
     * succeeded. With trace 2 and edges A→B and B→C, starting from C returns A. With trace 0 the
     * start node itself is looked up; an empty pvSeqId or a negative trace returns null.
     */
    public static UserActionNode findAncestorNode(final String pvSeqId, final int trace) {
        String sourceSeqId = pvSeqId;
        if (!TextUtils.isEmpty(sourceSeqId)) {
            String currSeqId = sourceSeqId;
            int t = 0;
            // walk back along pv edges, one step per round
            while (t < trace) {
                Cursor cursor = null;
                // edge
                ArrayList<UserActionEdgeSaver> edges = null;
                try {
                    HashMap<String, String> edgeQueryArgs = new HashMap<>();
                    edgeQueryArgs.put("leftNode", null);
                    edgeQueryArgs.put("rightNode", currSeqId);
                    edgeQueryArgs.put("leftActionType", "pv");
                    edgeQueryArgs.put("leftActionName", null);
                    edgeQueryArgs.put("rightActionType", "pv");
                    edgeQueryArgs.put("rightActionName", null);
                    // Limit 1 means each step yields zero or one edge, so the size check below
                    // either stops the walk or moves one step.
                    String edgeSql = "select * from dc_userBehavior_edge " + BehaviorArgsFormatter.buildWhereClause(edgeQueryArgs, true)
                            + " order by id DESC limit 0,1";
                    SqliteConnection clientDatabase = NodeStore.getDatabase();
                    if (clientDatabase != null) {
                        cursor = clientDatabase.rawQuery(edgeSql, null);
                        if (cursor.getCount() > 0) {
                            edges = new ArrayList<>();
                            while (cursor.moveToNext()) {
                                UserActionEdgeSaver actionEdgeSaver = new UserActionEdgeSaver();
                                cursor.getLong(0);
                                actionEdgeSaver.label = cursor.getString(1);
                                cursor.getString(2);
                                cursor.getString(3);
                                cursor.getString(4);
                                cursor.getString(5);
                                cursor.getString(6);
                                String argsJsonStr = cursor.getString(7);
                                JSON.parseObject(argsJsonStr);
                                edges.add(actionEdgeSaver);
                            }
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    BehaviXErrorLogger.logError("getEdgeException", null, null, e);
                    edges = null;
                }

                if (edges == null || edges.size() != 1) {
                    break;
                }
                // The next id to follow comes from the edge's label value.
                currSeqId = edges.get(0).label + "";
                t++;
            }
            // Fetches the ancestor row by seqId using a bound parameter; no row gives null.
            if (t == trace) {
                String sql = "select * from dc_userBehavior_node where seqId=?";
                String[] args = new String[]{currSeqId};
                SqliteConnection clientDatabase = NodeStore.getDatabase();
                if (clientDatabase != null) {
                    Cursor cursor = clientDatabase.rawQuery(sql, args);
                    if (cursor.getCount() != 0) {
                        cursor.moveToNext();
                        UserActionNode actionNode = UserActionNode.fromCursor(cursor);
                        cursor.close();
                        return actionNode;
                    } else {
                        cursor.close();
                    }
                }
            }
        }
        return null;
    }


    /**
     * When the query switch is off, the empty reply is sent at once on the caller's thread;
     * otherwise all database work runs in the posted runnable.
     */
    public static void getUserPageViewActions(final String scene, final String bizId,
                                              final String[] actionTypes, final String[] actionNames,
                                              final int pvTrace,
                                              final String ancestorScene, final String ancestorBizId, final int traceLimit, final long startTime, final long endTime,
                                              final int countLimit, final ActionListener listener) {
        if (!BehaviXSwitch.isActionQueryEnabled()) {
            invokeEmptyCallback(listener);
            return;
        }

        VelsaRoStoreHelper.postWithErrorReport(new Runnable() {
            @Override
            public void run() {
                try {
                    // A pvTrace of zero or below becomes one step back.
                    int trace = pvTrace <= 0 ? 1 : pvTrace;

                    HashMap<String, String> queryArgs = new HashMap<>();
                    queryArgs.put("scene", scene);
                    queryArgs.put("bizId", bizId);
                    queryArgs.put("actionType", "pv"); // action type
                    // Only pv nodes flagged as first entry are loaded; traceLimit is passed
                    // straight to queryNodes.
                    queryArgs.put("isFirstEnter", "1");
                    JSONArray result = new JSONArray();

                    ArrayList<UserActionNode> pvNodes = UserActionNode.queryNodes(queryArgs, traceLimit, -1);
                    if (pvNodes == null || pvNodes.size() <= 0) {
                        invokeEmptyCallback(listener);
                        return;
                    }

                    // An empty ancestorScene turns off the ancestor filter. Otherwise both scene
                    // and bizId must match exactly, so a null ancestorBizId matches only a null
                    // bizId.
                    boolean ignoreAncestorCheck = TextUtils.isEmpty(ancestorScene);

                    for (UserActionNode node : pvNodes) {
                        if (!ignoreAncestorCheck) {
                            final UserActionNode ancestorNode = findAncestorNode(node.seqId + "", trace);
                            if (ancestorNode == null ||
                                    !TextUtils.equals(ancestorNode.scene, ancestorScene) ||
                                    !TextUtils.equals(ancestorNode.bizId, ancestorBizId)) {
                                continue;
                            }
                        }

                        // Uses the pv node's sessionId with the request's scene, bizId and
                        // filters; null or empty groups are not added.
                        JSONObject actionDict = buildActionJson(node.sessionId, scene, bizId, actionTypes, actionNames, startTime, endTime, countLimit);
                        if (actionDict != null && actionDict.size() > 0) {
                            result.add(actionDict);
                        }
                    }

                    if (listener instanceof AbstractJsonResponder) {
                        // Converts the fastjson array to an org.json array for the responder.
                        org.json.JSONArray resultArray = new org.json.JSONArray(result.toArray());
                        ((AbstractJsonResponder) listener).onArrayResult(resultArray);
                    }
                } catch (Exception e) {
                    // Any exception sends the empty reply and reports the error under the same
                    // scene and method tags used when posting.
                    invokeEmptyCallback(listener);
                    VelsaRoStoreHelper.reportException(e, scene, "getUserPageViewActions", "getUserPageViewActions");
                }
            }
        }, scene, "getUserPageViewActions", "getUserPageViewActions");
    }
}
