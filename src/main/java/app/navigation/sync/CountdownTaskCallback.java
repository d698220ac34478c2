/*
 * Turns each icon upload outcome into one CountdownDoneTask posted through ThreadManager, so
 * successes and failures both advance the shared counter and the done event fires after total
 * outcomes.
 */
package app.navigation.sync;

import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

class CountdownTaskCallback implements IconUploadListener {
    final NavigationIconSync owner;
    final int total;
    final int[] counterArray;

    CountdownTaskCallback(NavigationIconSync navigationIconSync, int i, int[] iArr) {
        this.owner = navigationIconSync;
        this.total = i;
        this.counterArray = iArr;
    }

    @Override
    public void onSuccess(WidgetInfo widgetInfo) {
        ThreadManager.post(2, new CountdownDoneTask(this.counterArray, this.total));
    }

    /**
     * A failure counts too, so one failed icon cannot hold back the done event.
     */
    @Override
    public void onFail() {
        ThreadManager.post(2, new CountdownDoneTask(this.counterArray, this.total));
    }
}
