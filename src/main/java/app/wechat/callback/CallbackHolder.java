/*
 * Shares one global, mutable ResponseCallback through a public static field.
 */
package app.wechat.callback;

public class CallbackHolder {

    public static ResponseCallback listener;
}
