/*
 * Dialog click handler that carries a task id, the task and the tab view, and passes every click
 * with its button index and arguments to AiAgentTaskTabView.handleDialogClick.
 */
package com.alrivik.feature.aiagenttask;

import com.alrivik.feature.aiagenttask.net.TaskData;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AiAgentTaskDialogListener implements DialogClickListener {

    public final String taskId;

    public final AiAgentTaskTabView tabView;

    public final TaskData task;

    public AiAgentTaskDialogListener(String taskId, AiAgentTaskTabView tabView, TaskData task) {
        this.taskId = taskId;
        this.tabView = tabView;
        this.task = task;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object args) {
        AiAgentTaskTabView.handleDialogClick(taskId, tabView, task, dialog, which, args);
        // Returns false whichever button was pressed.
        return false;
    }
}
