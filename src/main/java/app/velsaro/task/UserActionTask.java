/*
 * Copies extra data from a UserActionNode and a BaseNode when the task is built. On execute, it
 * passes each non-empty copy as a JSONObject to a_2.a().c, under a key that NodeKeyUtil builds
 * from the node's scene, action type and action name. The user action data goes under that key
 * plus ".old", and the base node's extraArgs under the plain key. Both nodes are read from the
 * data map under "userActionNode" and "baseNode", once at construction and again at execute.
 */
package app.velsaro.task;

import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import velsaro.base.BaseTask;
import velsaro.base.NodeKeyUtil;
import velsaro.base.TaskListener;
import velsaro.store.UserActionNode;

public class UserActionTask extends BaseTask {
    /**
     * Shallow copies filled in the constructor, so later changes to the node's maps do not reach
     * what execute sends; both stay empty when the map or node carries no data.
     */
    private Map<String, Object> baseNodeData = new HashMap<>();
    private Map<String, Object> userActionData = new HashMap<>();

    public UserActionTask(VelsaRoTaskType type, Map<String, Object> dataMap, TaskListener listener) {
        super(type, dataMap, listener);

        if(dataMap != null){
            UserActionNode node = (UserActionNode)dataMap.get("userActionNode");
            if(node != null && node.getData() != null){
                userActionData.putAll(node.getData());
            }

            BaseNode baseNode = (BaseNode) dataMap.get("baseNode");
            if(baseNode != null && baseNode.extraArgs != null){
                baseNodeData.putAll(baseNode.extraArgs);
            }
        }
    }

    @Override
    public void execute() {
        if (taskData == null) {
            return;
        }

        // The nodes are fetched again here only to build the keys; the values sent are the copies
        // taken at construction.
        UserActionNode node = (UserActionNode) taskData.get("userActionNode");
        if(node != null){
            String pk = NodeKeyUtil.buildKey(node.scene, node.actionType, node.actionName);
            // Empty copies are skipped, so nothing is sent for a node without data; for example,
            // if scene, type and name build key K, the user action data is sent under "K.old".
            if(userActionData != null && userActionData.size() != 0) {
                com.taobao.android.behavix.adapter.a_2.a().c(pk + ".old", new JSONObject(userActionData));
            }
        }

        BaseNode baseNode = (BaseNode) taskData.get("baseNode");
        if(baseNode != null){
            String pk = NodeKeyUtil.buildKey(baseNode.scene, baseNode.actionType, baseNode.actionName);
            // Same rule for the base node, but its data is sent under the plain key K with no
            // suffix.
            if(baseNodeData != null && baseNodeData.size() != 0) {
                com.taobao.android.behavix.adapter.a_2.a().c(pk, new JSONObject(baseNodeData));
            }
        }
    }
}
