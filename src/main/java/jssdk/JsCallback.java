package jssdk;

import com.uc.base.jssdk.JSApiResult;

/**
 * Receives the result of a JS API call, to be handed back to the page.
 */
public interface JsCallback {
    void onResult(JSApiResult result);

    default void sendResult(JSApiResult result) {
        onResult(result);
    }
}
