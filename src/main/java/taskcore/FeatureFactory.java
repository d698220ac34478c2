package taskcore;

import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.Map;

import app.velsaro.task.FeatureTask;
import task.BehaviXTask;

/**
 * Builds the task that records a feature entry (params "featureObject"); other names give null.
 */
public class FeatureFactory {

    public static BehaviXTask create(String taskName, Map<String, Object> params) {
        if (VelsaRoTaskType.FEATURE_WRITE.taskName.equals(taskName)) {
            return new FeatureTask(VelsaRoTaskType.FEATURE_WRITE, params, null);
        }
        return null;
    }
}
