package app.event5;

import web.view.BrowserWebView;
import app.task.flags.ResultHolder;

public interface EventListener2 {
    /**
     * The dispatcher ignores the boolean return; outcomes travel through result.
     */
    public <T> boolean onEvent(BrowserWebView webView, int code, String methodName, ResultHolder<T> result, Object... args);
}
