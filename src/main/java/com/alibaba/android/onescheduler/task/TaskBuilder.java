/*
 * Fluent builder that collects priority, runnable, name, group and task type, then creates either
 * a plain task or a dependent task. Priority and task type default to NORMAL, and the other fields
 * start null. Each setter returns the builder for chaining.
 */
package com.alibaba.android.onescheduler.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.OneDependentTask;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

import taskschedule.AccessibleManager;

/**
 * setPriority and setTaskType return the AccessibleManager type. Chaining a TaskBuilder-only
 * setter after them therefore needs a cast.
 */
public class TaskBuilder implements AccessibleManager {
    Priority priority = Priority.NORMAL;
    Runnable runnable;
    @Nullable
    String groupName = null;
    @Nullable
    String name = null;
    TaskType taskType = TaskType.NORMAL;

    /**
     * Build a one task
     *
     * @return a one task
     */
    @NonNull
    public OneCommonTask build() {
        // Throws NullPointerException if the task type was set to SCHEDULER, because the task
        // constructor rejects that type.
        return new OneCommonTaskImpl(this);
    }

    /**
     * Build a one dependent task
     *
     * @return a one dependent task
     */
    @NonNull
    public OneDependentTask buildDependent() {
        // The result starts with no prerequisites, so it is linked to others through
        // OneDependentTaskImpl.addDependency.
        return new OneDependentTaskImpl(this);
    }

    @NonNull
    @Override
    public AccessibleManager setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    @NonNull
    public TaskBuilder setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @NonNull
    public TaskBuilder setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    @NonNull
    public TaskBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @NonNull
    @Override
    public AccessibleManager setTaskType(TaskType taskType) {
        this.taskType = taskType;
        return this;
    }
}
