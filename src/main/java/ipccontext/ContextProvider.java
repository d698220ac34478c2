package ipccontext;

import android.content.Context;

import app.context2.AppContextHolder;

/**
 * The context handed to remote calls in place of a Context argument: this process's application context.
 */
public class ContextProvider {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
