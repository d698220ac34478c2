/*
 * A task that takes the FeatureEntry stored under "featureObject" in its task data, records it
 * with the FeatureDispatcher singleton, and then notifies that dispatcher's listeners under the
 * entry's featureName.
 */
package app.velsaro.task;

import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.Map;

import app.behavior.feature.FeatureDispatcher;
import app.behavior.feature.FeatureEntry;

import velsaro.base.BaseTask;
import velsaro.base.TaskListener;

public class FeatureTask extends BaseTask {
    public FeatureTask(VelsaRoTaskType type, Map<String, Object> dataMap, TaskListener listener) {
        super(type, dataMap, listener);
    }

    @Override
    public void execute() {
        // Missing task data or a missing entry ends the task silently; a value of another type
        // under the key throws ClassCastException.
        if (taskData == null) {
            return;
        }

        FeatureEntry entry = (FeatureEntry) taskData.get("featureObject");
        if(entry == null) return;

        FeatureDispatcher.getInstance().addRecord(entry);
        FeatureDispatcher.getInstance().notifyListeners(entry.featureName, entry);
    }
}
