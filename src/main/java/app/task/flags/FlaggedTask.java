/*
 * Subclasses fix the flags through a constructor and implement doExecute, while callers go through
 * the final execute.
 */
package app.task.flags;

import web.view.BrowserWebView;

/**
 * 保存构造时传入的 flags，execute 时将其转交给 doExecute
 */
public abstract class FlaggedTask {

    private final int flags;

    /**
     * The no-argument form sets flags to 0, with no bit set.
     */
    public FlaggedTask() {
        this.flags = 0;
    }

    public FlaggedTask(int flag) {
        this.flags = flag;
    }

    public abstract <T> boolean doExecute(BrowserWebView webView, int flags, String type, ResultHolder<T> holder, Object... args);

    /**
     * Final, so every run passes the constructor's flags. The result comes back as the boolean
     * and, optionally, through the holder.
     */
    public final <T> boolean execute(BrowserWebView webView, String type, ResultHolder<T> holder, Object... args) {
        return doExecute(webView, flags, type, holder, args);
    }

}
