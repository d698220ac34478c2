/*
 * Callback interface for task events: one task changed, a task bound to its view, and a full task
 * list loaded.
 */
package com.alrivik.feature.aiagenttask;

import android.view.View;

import com.alrivik.feature.aiagenttask.net.TaskData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AiAgentTaskListener {

    void onTaskChanged(@NotNull TaskData item);

    void onTaskViewBound(@NotNull View view, @NotNull TaskData item);

    void onTasksLoaded(@NotNull List<TaskData> items);
}
