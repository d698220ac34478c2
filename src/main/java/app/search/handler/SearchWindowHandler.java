/*
 * Base class for search window message handlers. It holds the four dependencies that subclasses
 * use, which are set through the setters, and handle forwards to the abstract dispatch only once
 * all four are set.
 */
package app.search.handler;

import android.content.Context;

import com.alrivik.feature.searchweb.window.suggest.SGIController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import window.stack.WindowStackApi;

public abstract class SearchWindowHandler {
    protected Context context;
    protected SGIController sgiController;
    protected WindowManager2 windowManager;
    protected WindowStackApi delegate;

    /**
     * If any of the four dependencies is null, the message is dropped silently and dispatch is not
     * called.
     */
    public void handle(int msgId, Object params) {
        if (context == null) {
            return;
        }
        if (windowManager == null) {
            return;
        }
        if (delegate == null) {
            return;
        }
        if (sgiController == null) {
            return;
        }
        dispatch(msgId, params);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSgiController(SGIController sgiController) {
        this.sgiController = sgiController;
    }

    public void setWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public void setDelegate(WindowStackApi delegate) {
        this.delegate = delegate;
    }

    abstract void dispatch(int msgId, Object params);
}
