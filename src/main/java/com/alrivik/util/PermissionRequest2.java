package com.alrivik.util;

import com.alibaba.android.onescheduler.TaskType;

import java.util.List;

import app.context2.Logger2;
import taskschedule.TaskListener;

/** Task monitor listener: writes each task status change of the shared scheduler to the app log. */
public final class PermissionRequest2 implements TaskListener {
    @Override
    public void onTaskEvent(TaskType taskType, int newStatus, List<String> taskNames) {
        Logger2.log("task " + taskType + " status " + newStatus + " " + taskNames);
    }
}
