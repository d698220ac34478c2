package cloud.prisavia;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Tells the app that a save-to task's status changed (a pushed status message arrived): the
 * cloud task change message, as SaveToManager broadcasts for an urgent change. state is the
 * status the task had before the push. GUESS: no separate status-update message exists.
 */
public final class StatusUpdateTask implements Runnable {
    final int state;

    public StatusUpdateTask(int state) {
        this.state = state;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().post(MessageIds.CLOUD_TASK_CHANGED);
    }
}
