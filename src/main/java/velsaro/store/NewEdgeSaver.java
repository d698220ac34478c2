/*
 * Saves a link between two stored behaviour nodes as a "new_edge" row in the userBehavior store
 * and returns the row id. Node ids, action types and names are flattened into a map with formatted
 * args, and the map is inserted. Any failure is logged and yields -1.
 */
package velsaro.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

import args.BehaviorArgsFormatter;
import logging.VelsaRoErrorLogger;
import tracker.BehaviorTracker;
import tracking.params.ParamsBuilder;

public class NewEdgeSaver {
    public String label;

    public static long saveNewEdge(String scene, String actionType, String actionName, BaseNode leftNode, BaseNode rightNode, JSONObject args) {
        // A seqId of -1 marks a node that was never stored, so an edge to it is refused with the
        // same -1 used for save failures.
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
        // Null action types and names are stored as empty strings, so every key in the map has a
        // string value.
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
        // The current time in milliseconds is passed as a decimal string along with the map.
        Map result = BehaviorTracker.getInstance().insert("userBehavior", "new_edge", "" + System.currentTimeMillis(), hashMap);
        Object obj = result.get("insertedId");
        // Success needs a Long id above zero; a missing key, another type, or a value such as 0
        // counts as failure and logs the result with the map.
        if (!(obj instanceof Long) || ((Long) obj).longValue() <= 0) {
            VelsaRoErrorLogger.logSaveFailure("edge_save", scene, actionType, actionName, result, hashMap);
            return -1;
        }
        long longValue = ((Long) obj).longValue();
        // The id is added to the map only after insertion, so only the tracking payload below
        // carries seqId.
        hashMap.put("seqId", Long.valueOf(longValue));
        if (com.taobao.android.behavix.behavixswitch.a_2.p()) {
            TBS.Ext.commitEvent("User_Action", 19999, "upload_edge_save_new", null, null, new String[]{"user_action_args=" + JSON.toJSONString(hashMap)});
        }
        return longValue;
    }
}
