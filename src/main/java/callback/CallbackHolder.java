/*
 * Holds a single static, mutable ResultCallback slot, null until some code assigns it.
 */
package callback;

public class CallbackHolder {
    public static ResultCallback callback;
}
