package debugintent;

import android.content.Intent;

import message.EventDispatcher;

/**
 * Debug builds only: an intent carrying the int extra {@code debug_msg_id} makes the browser dispatch that
 * message id (arg1/arg2 from {@code debug_msg_arg1}/{@code debug_msg_arg2}, object from the string extra
 * {@code debug_msg_obj}), so a developer can drive a controller from adb.
 */
public final class DebugIntentHandler {
    public static final String EXTRA_MSG_ID = "debug_msg_id";
    public static final String EXTRA_ARG1 = "debug_msg_arg1";
    public static final String EXTRA_ARG2 = "debug_msg_arg2";
    public static final String EXTRA_OBJ = "debug_msg_obj";

    private final EventDispatcher dispatcher;

    public DebugIntentHandler(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Returns whether the intent carried a debug message. */
    public boolean handleIntent(Intent intent) {
        if (intent == null || dispatcher == null || !intent.hasExtra(EXTRA_MSG_ID)) {
            return false;
        }
        int what = intent.getIntExtra(EXTRA_MSG_ID, 0);
        if (what == 0) {
            return false;
        }
        dispatcher.sendMessage(what, intent.getIntExtra(EXTRA_ARG1, 0), intent.getIntExtra(EXTRA_ARG2, 0),
                intent.getStringExtra(EXTRA_OBJ));
        return true;
    }
}
