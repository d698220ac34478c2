/*
 * Wraps a Handler.Callback so that chosen message codes first call QueuedWorkFlusher.flush with a
 * scene label, then pass the message on. The wrapper never consumes a message itself. It returns
 * the delegate's result, or false when there is no delegate, so the handler still does its own
 * processing.
 */
package app.prefs2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

public class LifecycleMessageCallback implements Handler.Callback {

    private final Handler.Callback delegate;

    public LifecycleMessageCallback(Handler.Callback delegate) {
        this.delegate = delegate;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @Override
    public boolean handleMessage(Message msg) {
        // Each case pairs a message code with the scene label passed to flush; any other code goes
        // straight to the delegate.
        switch (msg.what) {
            case 115:
                QueuedWorkFlusher.flush("SERVICE_ARGS");
                break;
            case 116:
                QueuedWorkFlusher.flush("STOP_SERVICE");
                break;
            case 101:
                QueuedWorkFlusher.flush("PAUSE_ACTIVITY");
                break;
            case 102:
                QueuedWorkFlusher.flush("PAUSE_ACTIVITY_FINISHING");
                break;
            case 103:
                QueuedWorkFlusher.flush("STOP_ACTIVITY_SHOW");
                break;
            case 104:
                QueuedWorkFlusher.flush("STOP_ACTIVITY_HIDE");
                break;
            case 137:
                QueuedWorkFlusher.flush("SLEEPING");
                break;
            case 159: {
                // flush only when the transaction's lifecycle request stops an activity
                try {
                    // Any failure in this block, reflective or otherwise, is caught and ignored,
                    // so the message still reaches the delegate.
                    Object transaction = msg.obj;
                    // Both tests work on string forms: the object's toString must name
                    // ClientTransaction, and the reflected request's toString must contain
                    // StopActivityItem.
                    if (transaction != null && transaction.toString().contains("android.app.servertransaction.ClientTransaction")) {
                        Method getLifecycleRequestMethod = Class.forName("android.app.servertransaction.ClientTransaction").getDeclaredMethod("getLifecycleStateRequest");
                        getLifecycleRequestMethod.setAccessible(true);
                        Object lifecycleRequest = getLifecycleRequestMethod.invoke(transaction);
                        if (lifecycleRequest != null && lifecycleRequest.toString().contains("StopActivityItem")) {
                            QueuedWorkFlusher.flush("StopActivityItem");
                        }
                    }
                } catch (Throwable e) {
                }

                break;
            }
        }
        if (delegate != null) {
            return delegate.handleMessage(msg);
        }
        return false;
    }

}
