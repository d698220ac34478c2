package transfer;

import com.veltatix.engine.core.ContainerEffectEditor;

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
    public void onStart(ContainerEffectEditor editor, final boolean saveToLocal, final long caller) {
        // do nothing;
    }

    /**
     * Job processing ended
     */
    public void onFinish(ContainerEffectEditor editor, final boolean saveToLocal, final long caller) {
        // do nothing;
    }

    /** Name the observable matches on; same as {@link #getLabel()}. */
    public String getName() {
        return getLabel();
    }

    /** The observable only notifies observers that are running. */
    public boolean isActive() {
        return isRunning();
    }

    /** Work handed out by the observable goes through {@link #postTask(Runnable)}. */
    public void onDispatchRunnable(Runnable runnable) {
        postTask(runnable);
    }

    /** A seek or enable change of the editor starts a render pass. */
    public void onClipChanged(ContainerEffectEditor editor, boolean fromUser, long position) {
        onStart(editor, fromUser, position);
    }

    /** A play/stop change of the editor ends the pass. */
    public void onClipStateChanged(ContainerEffectEditor editor, boolean isPlaying, long position) {
        onFinish(editor, isPlaying, position);
    }

}
