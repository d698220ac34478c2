/*
 * Three hooks, each handed a phase number and identifiers plus call data, each returning a
 * boolean.
 */
package app.jssdk;

public interface JsInvokeListener {
    boolean onInvoke(int phase, String pageId, String webviewId, String method, String data, String[] args, String bizType);
    boolean onSdkInvoke(int phase, String pageId, String webviewId, String method, String data, String bizType);
    boolean onJsCommand(int phase, String webviewId, String data, String[] args);
}
