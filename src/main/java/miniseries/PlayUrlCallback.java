/*
 * Turns a play URL response into just its URL string for the wrapped callback.
 */
package miniseries;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;

public final class PlayUrlCallback implements ValueCallback<MiniSeriesPlayUrlResponse> {
    public final ValueCallback<String> callback;

    public PlayUrlCallback(ValueCallback<String> valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(MiniSeriesPlayUrlResponse response) {
        if (response != null) {
            if (callback != null) {
                callback.onReceiveValue(response.getData().getUrl());
            }
        } else if (callback != null) {
            // A null response is reported as the empty string rather than null, so the receiver
            // gets a String either way.
            callback.onReceiveValue("");
        }
    }
}
