/*
 * Sends the stored status JSON as a string to the USB event handler under the event name
 * onUsbUploadChanged when run.
 */
package app.files.query;

import app.usb.UsbEventHandler;

import org.json.JSONObject;

public final class UploadChangedNotifier implements Runnable {
    public final JSONObject payload;

    public UploadChangedNotifier(JSONObject payload) {
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UsbEventHandler.getInstance().sendEvent("onUsbUploadChanged", this.payload.toString());
    }
}
