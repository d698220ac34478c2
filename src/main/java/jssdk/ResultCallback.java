package jssdk;

/**
 * Receives the result of a JS API call; the same contract as {@link JsCallback}.
 */
public interface ResultCallback extends JsCallback {
}
