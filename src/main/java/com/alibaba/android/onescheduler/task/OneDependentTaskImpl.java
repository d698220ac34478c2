/*
 * Task that can wait on other dependent tasks before running. addDependency stores the
 * prerequisite and registers this task as its dependent. When the prerequisite's future completes,
 * the listener added by SimpleScheduler calls notifyDependents, which calls onDependencyCompleted
 * on each dependent. Each dependent removes the finished prerequisite and runs once none remain.
 * Both sets are CopyOnWriteArraySets created on first use, so duplicates are ignored and iteration
 * tolerates concurrent adds.
 */
package com.alibaba.android.onescheduler.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.OneDependentTask;

import tracker.TaskTracker;

import dependency.TransformListener;

import task.group.TaskGroupCenter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class OneDependentTaskImpl extends OneCommonTaskImpl implements OneDependentTask, TransformListener {
    @NonNull
    private Set<OneDependentTask> prerequisites;
    private Set<OneDependentTask> dependents;


    OneDependentTaskImpl(@NonNull TaskBuilder builder) {
        super(builder);
    }

    @Override
    public void notifyDependents() {
        if (dependents != null
                && !dependents.isEmpty()) {
            // Each dependent is cast to TransformListener, so it must be an implementation like
            // this one.
            for (OneCommonTask dependent : dependents) {
                ((TransformListener) dependent).onDependencyCompleted(this);
            }
        }
    }

    @Override
    public void onDependencyCompleted(OneDependentTask onDependentTask) {
        // Example: with prerequisites {A, B}, A finishing leaves {B}, and B finishing empties the
        // set and triggers run(). A task with no prerequisites is never started from here.
        if (prerequisites == null) {
            return;
        }
        prerequisites.remove(onDependentTask);
        if (prerequisites.isEmpty()) {
            run();
        }
    }

    @Override
    public void addDependent(OneDependentTask oneDependentTask) {
        if (dependents == null) {
            dependents = new CopyOnWriteArraySet<>();
        }
        dependents.add(oneDependentTask);
    }

    public void addDependency(@Nullable OneDependentTask oneDependentTask) {
        // A null prerequisite is ignored, with no link made in either direction.
        if (oneDependentTask == null) {
            return;
        }
        if (prerequisites == null) {
            prerequisites = new CopyOnWriteArraySet<>();
        }
        prerequisites.add(oneDependentTask);

        ((TransformListener) oneDependentTask).addDependent(this);
    }

    @Override
    public void run() {
        // Unlike the base run(), this does not set startTime.
        if (!started && !cancelled) {
            TaskTracker.getInstance().onTaskRunning(this);

            TaskGroupCenter.getInstance().onTaskAdded(this);

            started = true;
        }
    }
}
