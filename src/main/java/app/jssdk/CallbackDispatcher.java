package app.jssdk;

/**
 * Hands JS API callbacks back to the page; JsSdkManager is given one (CallbackDispatcherHolder) at setup.
 */
public interface CallbackDispatcher {
}
