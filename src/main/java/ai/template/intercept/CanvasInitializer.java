/*
 * Forwards network setup hooks to canvas-view singletons: CMS model init, download task init, and
 * native library loading. The enabled flag is volatile so a write on one thread is seen by readers
 * on others, though no method here consults it.
 */
package ai.template.intercept;

import com.brarelor.canvas.LNCanvasViewCmsModel;
import com.brarelor.canvas.LNCanvasViewDownloadTask;
import com.brarelor.canvas.LNCanvasViewLibLoader;

public final class CanvasInitializer implements app.hostapi.NetworkApi {

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void initCms() {
        LNCanvasViewCmsModel.INSTANCE.init();
    }

    @Override
    public void initDownloadTask(boolean isWaitPriorityFile) {
        LNCanvasViewDownloadTask.INSTANCE.init(isWaitPriorityFile);
    }

    @Override
    public void loadLibIfNeeded() {
        // The availability check stops repeated calls from loading the library again.
        if (!LNCanvasViewLibLoader.Companion.isLibAvailable()) {
            LNCanvasViewLibLoader.Companion.loadLibWithPriority(null, false);
        }
    }
}
