/*
 * Sends a tap on a clickable toast back to Flutter as event_toast_on_click_listener. The JSON body
 * holds the toast id that ToastChannelHandler returned to Dart.
 */
package app.flutter.toast;

import android.view.View;

import com.alrivik.feature.flutter.FlutterViewRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastClickListener implements View.OnClickListener {
    public final int toastId;

    public ToastClickListener(int toastId) {
        this.toastId = toastId;
    }

    @Override
    public final void onClick(View view) {
        int id = this.toastId;
        JSONObject json = new JSONObject();
        try {
            json.put("toastId", id);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("event_toast_on_click_listener", json.toString());
    }
}
