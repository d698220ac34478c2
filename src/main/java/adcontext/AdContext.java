package adcontext;

import org.json.JSONObject;

/**
 * The page host an ad or JS handler talks back to: named events go to the page, and a call's
 * result goes back to the caller's callback id with a status code.
 */
public interface AdContext {

    void sendEvent(String eventName, JSONObject data);

    void callback(String callbackId, int status, String result);

    /** Same as {@link #callback}. */
    default void notifyResult(String callbackId, int status, String result) {
        callback(callbackId, status, result);
    }

    /** Same as {@link #callback}. */
    default void respond(String callbackId, int status, String result) {
        callback(callbackId, status, result);
    }

    /** Same as {@link #callback}. */
    default void sendResult(String callbackId, int status, String result) {
        callback(callbackId, status, result);
    }
}
