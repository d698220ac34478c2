package webevent;

import app.event5.EventListener2;
import app.task.flags.ResultHolder;

import web.view.BrowserWebView;

/**
 * 按事件名/事件类型接收web事件的回调；注册后由 app.event5.EventDispatcher 分发。
 */
public interface EventCallback extends EventListener2 {
    <T> boolean dispatchEvent(BrowserWebView bwv, int priority, String event, ResultHolder<T> result, Object... params);

    /**
     * The dispatcher calls onEvent; it hands the event to dispatchEvent unchanged.
     */
    @Override
    default <T> boolean onEvent(BrowserWebView webView, int code, String methodName, ResultHolder<T> result, Object... args) {
        return dispatchEvent(webView, code, methodName, result, args);
    }
}
