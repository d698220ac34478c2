package dependency;

import com.alibaba.android.onescheduler.OneDependentTask;

/**
 * A task that others can wait for: it keeps its dependents and tells them when it has finished.
 */
public interface TransformListener {
    void notifyDependents();

    void onDependencyCompleted(OneDependentTask onDependentTask);

    void addDependent(OneDependentTask oneDependentTask);
}
