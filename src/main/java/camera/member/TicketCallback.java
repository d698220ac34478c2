/*
 * Value callback that ignores the value it receives and runs the stored action.
 */
package camera.member;

import android.webkit.ValueCallback;

public final class TicketCallback implements ValueCallback {
    public final Runnable action;

    public TicketCallback(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a String throws here, so the action does not run.
        String ticket = (String)obj;
        this.action.run();
    }
}
