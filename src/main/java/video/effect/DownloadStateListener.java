/*
 * Forwards state changes of the effect download to EffectResourceManager. When the reported state
 * is -3 it posts onDownloadFinished through ThreadManager; other states are ignored.
 */
package video.effect;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * 下载状态监听器，用于监听下载状态变化。
 */
public final class DownloadStateListener
    implements TaskStateListener {

    /**
     * The manager whose download this listener watches.
     */
    public final EffectResourceManager manager;

    public DownloadStateListener(EffectResourceManager effectresourcemanager) {
        this.manager = effectresourcemanager;
    }

    @Override
    public final void onStateChange(DownloadTask2 task, int state, long s, long s1) {
        EffectResourceManager manager = this.manager;
        if ((state == -1 || state == -3) && state == -3) {
            ThreadManager.post(0, () -> EffectResourceManager.onDownloadFinished(manager, task));
        }
    }
}
