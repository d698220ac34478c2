package transfer;

import com.veltatix.engine.core.b_2;

/**
 * Base for transfer jobs; every hook except isRunning has an empty default, so subclasses override
 * only the ones they need.
 */
public abstract class TransferTask {

    public abstract boolean isRunning();

    /**
     * Get display text
     *
     * @return text, null by default
     */
    public String getLabel() {
        return null;
    }

    /**
     * Post task
     */
    public void postTask(Runnable runnable) {
        // do nothing;
    }

    /**
     * Start processing tasks
     */
    public void onStart(b_2 editor, final boolean saveToLocal, final long caller) {
        // do nothing;
    }

    /**
     * Job processing ended
     */
    public void onFinish(b_2 editor, final boolean saveToLocal, final long caller) {
        // do nothing;
    }

}
