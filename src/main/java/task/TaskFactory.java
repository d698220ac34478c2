package task;

import com.taobao.android.behavix.task.VelsaRoTaskType;
import com.taobao.android.behavix.task.nativeTask.IPVTask;
import com.taobao.android.behavix.task.nativeTask.UTModelTask;

import java.util.Map;

import taskcore.FeatureFactory;

/**
 * Builds the native task that a task config names; an unknown name gives null, which postTask
 * ignores.
 */
public class TaskFactory {

    public static BehaviXTask create(String taskName, Map<String, Object> args) {
        VelsaRoTaskType type = VelsaRoTaskType.of(taskName);
        if (type == null) {
            return null;
        }
        switch (type) {
            case IPV:
                return new IPVTask(type, args, null);
            case UT_MODEL:
                return new UTModelTask(type, args, null);
            default:
                return FeatureFactory.create(taskName, args);
        }
    }
}
