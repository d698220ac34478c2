package operation;

import app.operation.OperationCmsManager;

/**
 * Posted when the AI tool grid is redisplayed: reads the operation entries of the AI tools again.
 */
public final class WidgetRefreshTask implements Runnable {
    public final OperationCmsManager manager;

    public WidgetRefreshTask(OperationCmsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refresh();
    }
}
