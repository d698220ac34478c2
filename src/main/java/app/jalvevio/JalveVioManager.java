package app.jalvevio;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects dialog requests (JSON with a "type", from pages and the js api "base.jalveVio"); the
 * requests are kept in order for the dialog that shows them, and a js caller gets an OK answer.
 */
public final class JalveVioManager {
    private static final List<JSONObject> REQUESTS = new ArrayList<>();

    private JalveVioManager() {
    }

    public static void handleDialogRequest(JSONObject data, ResultCallback callback) {
        if (data != null) {
            synchronized (REQUESTS) {
                REQUESTS.add(data);
            }
        }
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }

    public static List<JSONObject> getRequests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
