/*
 * When run, marks one float-window entry as shown: it builds an Addition with has_show true and
 * saves it through FloatWindowManager.saveAddition on a background thread, so that a later create
 * restores the flag.
 */
package cms.floatwindow;

import com.alrivik.newfeature.data.CmsBigFloatWindowData;
import com.ucweb.common.util.thread.ThreadManager;

public final class FloatWindowShowTask implements Runnable{

    public final FloatWindowManager owner;
    public final CmsBigFloatWindowData data;
    public FloatWindowShowTask(FloatWindowManager owner, CmsBigFloatWindowData data) {
        this.owner = owner;
        this.data = data;
    }
    @Override
    public final void run() {
        CmsBigFloatWindowData.Addition addition = new CmsBigFloatWindowData.Addition();
        addition.has_show = true;
        ThreadManager.execute(() -> FloatWindowManager.saveAddition(this.owner, this.data, addition));
    }
}
