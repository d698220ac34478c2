package cloud.prisavia;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Tells the app that a save-to request got its parse result (the task of the player taskId):
 * the cloud task change message, as StatusUpdateTask does for pushed statuses.
 */
public final class StatusUpdateRunnable implements Runnable {
    final int taskId;

    public StatusUpdateRunnable(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().post(MessageIds.CLOUD_TASK_CHANGED);
    }
}
