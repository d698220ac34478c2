/*
 * Callback contract that supplies a task's space item and receives its submission, status changes,
 * errors and completion.
 */
package com.talvovex.home.tab.create_v2.task;

import com.bririlin.kmp_ai_studio.http.data.SpaceItem;

public interface TaskStatusListener {

    SpaceItem getTaskSpaceItem();

    void onTaskSubmitted(boolean isPro, String taskId);

    void onTaskStatusChanged(boolean isPro, int status, String source);

    void onTaskError(String taskId);

    void onTaskFinished();
}
