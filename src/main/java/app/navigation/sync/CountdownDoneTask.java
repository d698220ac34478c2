/*
 * Counts one finished icon upload in a shared one-element array and dispatches ICON_UPLOAD_DONE
 * once the count reaches total; with total 3, the third run dispatches.
 */
package app.navigation.sync;

import message.EventDispatcher;
import message.MessageIds;

public final class CountdownDoneTask implements Runnable {
    public final int[] counter;
    public final int total;

    public CountdownDoneTask(int[] counter, int total) {
        this.counter = counter;
        this.total = total;
    }

    @Override
    public final void run() {
        int[] iArr = this.counter;
        iArr[0] = iArr[0] + 1;
        if (iArr[0] >= this.total) {
            EventDispatcher.getInstance().dispatch(MessageIds.ICON_UPLOAD_DONE);
        }
    }
}
