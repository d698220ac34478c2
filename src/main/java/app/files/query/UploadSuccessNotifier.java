/*
 * Sends the stored JSON payload as a string to the USB event handler under the event name
 * onUsbFileUploadSuccess when run.
 */
package app.files.query;

import app.usb.UsbEventHandler;

import org.json.JSONObject;

public final class UploadSuccessNotifier implements Runnable {
    public final JSONObject payload;

    public UploadSuccessNotifier(JSONObject payload) {
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UsbEventHandler.getInstance().sendEvent("onUsbFileUploadSuccess", this.payload.toString());
    }
}
