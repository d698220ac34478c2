/*
 * Stores a link between two UserActionNode records as an "edge" row in the userBehavior store and
 * returns its id. It returns -1 when a node is missing or unsaved, or when the insert gives no
 * positive Long id. It follows the same validate, flatten, insert and check steps as NewEdgeSaver,
 * but with a different node type, row type and tracking event name.
 */
package velsaro.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

import args.BehaviorArgsFormatter;
import logging.VelsaRoErrorLogger;
import tracker.BehaviorTracker;
import tracking.params.ParamsBuilder;

public class UserActionEdgeSaver {
    public String label;

    /**
     * 记录边（userBehavior type edge）
     */
    public static long saveEdge(String scene, String actionType, String actionName, UserActionNode leftNode, UserActionNode rightNode, JSONObject args) {
        // A null node or a seqId of -1 stops the save before anything is written; the logged
        // message text is the same one NewEdgeSaver uses.
        if (leftNode == null || leftNode.seqId == -1 || rightNode == null || rightNode.seqId == -1) {
            ParamsBuilder params = ParamsBuilder.of("scene", scene);
            params.put("actionType", actionType);
            params.put("actionName", actionName);
            VelsaRoErrorLogger.logError(scene, "edge_track_start_error", "saveNewEdge node null", "saveNewEdge node null", params);
            return -1;
        }

        HashMap hashMap = new HashMap();
        String leftNodeId = "" + leftNode.seqId;
        if (leftNodeId == null) {
            leftNodeId = "";
        }
        hashMap.put("leftNode", leftNodeId);
        String rightNodeId = "" + rightNode.seqId;
        if (rightNodeId == null) {
            rightNodeId = "";
        }
        hashMap.put("rightNode", rightNodeId);
        // Missing action types and names become empty strings rather than null entries.
        String leftActionType = leftNode.actionType;
        if (leftActionType == null) {
            leftActionType = "";
        }
        hashMap.put("leftActionType", leftActionType);
        String leftActionName = leftNode.actionName;
        if (leftActionName == null) {
            leftActionName = "";
        }
        hashMap.put("leftActionName", leftActionName);
        String rightActionType = rightNode.actionType;
        if (rightActionType == null) {
            rightActionType = "";
        }
        hashMap.put("rightActionType", rightActionType);
        String rightActionName = rightNode.actionName;
        if (rightActionName == null) {
            rightActionName = "";
        }
        hashMap.put("rightActionName", rightActionName);
        hashMap.put("args", BehaviorArgsFormatter.format(args));
        // The insert gets the current millisecond time as a decimal string together with the
        // flattened map.
        Map result = BehaviorTracker.getInstance().insert("userBehavior", "edge", "" + System.currentTimeMillis(), hashMap);
        Object obj = result.get("insertedId");
        // Only a Long above zero counts as saved; seqId is then added to the map, so the optional
        // tracking event carries the stored id.
        if ((obj instanceof Long) && ((Long) obj).longValue() > 0) {
            long longValue = ((Long) obj).longValue();
            hashMap.put("seqId", longValue);
            if (com.taobao.android.behavix.behavixswitch.a_2.p()) {
                TBS.Ext.commitEvent("User_Action", 19999, "upload_edge_save", null, null, new String[]{"user_action_args=" + JSON.toJSONString(hashMap)});
            }
            return longValue;
        }
        // Any other insertedId, including null or 0, falls through to failure logging with the raw
        // result and the map.
        VelsaRoErrorLogger.logSaveFailure("edge_save", scene, actionType, actionName, result, hashMap);
        return -1;
    }
}
