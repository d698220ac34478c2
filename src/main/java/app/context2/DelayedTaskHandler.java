package app.context2;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler bound to a looper and carrying a name, so the thread it serves can be told apart when debugging.
 */
public class DelayedTaskHandler extends Handler {

    private final String name;

    /**
     * A handler on the main thread.
     */
    public DelayedTaskHandler(String name) {
        this(name, Looper.getMainLooper());
    }

    public DelayedTaskHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    public DelayedTaskHandler(String name, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DelayedTaskHandler{" + name + "}";
    }
}
