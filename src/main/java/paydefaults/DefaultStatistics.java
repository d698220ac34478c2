package paydefaults;

import java.util.Map;

import android.util.Log;

import app.request2.HeaderCallback;

/** Fallback statistics of PaySDK when the app set none: the headers are only logged. */
public class DefaultStatistics implements HeaderCallback {

    @Override
    public void onHeaders(String url, Map<String, String> headers) {
        Log.d("PaySDK", "headers of " + url + ": " + headers);
    }
}
