/*
 * Thumbnail task for USB-device items. start queues a ThumbnailLoadTask on ThumbnailExecutor, and
 * the static decode asks the UsbService thumbnail provider for the bitmap at the given path.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CancellationSignal;
import android.text.TextUtils;

import bass.image.ImageLoadState;

import com.alrivik.usbextend.UsbService;

public class UsbThumbnailRequest extends ThumbnailTask {

    public UsbThumbnailRequest(String path, int w, int h) {
        super(path, w, h);
    }

    public static Bitmap decodeUsbThumbnail(final Context context, final String path, final int reqWidth, final int reqHeight) throws Exception {
        if (TextUtils.isEmpty(path)) throw new Exception("usb-device handId is empty");
        Bitmap bitmap = null;
        // When ImageLoadState.sCallback is not set, the provider is not asked and null is
        // returned.
        if (ImageLoadState.sCallback != null) {
            bitmap = UsbService.getInstance().getThumbnailProvider().getThumbnail(path);
        }
        return bitmap;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    private CancellationSignal cancellationSignal;

    @Override
    public void start(Context context) {
        // The signal is created once per request, and cancel also triggers it.
        if (this.cancellationSignal == null) {
            this.cancellationSignal = new CancellationSignal();
        }
        this.stage = "load_waiting";
        ThumbnailExecutor.executeImage(new ThumbnailLoadTask(this, context));
    }

}
