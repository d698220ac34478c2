/*
 * Chain step that rotates the captured bitmap by the device_rotation angle stored in the shared
 * ImageItem2 extras.
 */
package app.counting;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.image2.ImageUtils2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;

class RotateNode extends IProcessNode {
    RotateNode(CountingGenalContainer container, String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
        BitmapHolder image = (BitmapHolder) param;
        int angle = 0;
        if (((ImageItem2) context.global).extras.containsKey("device_rotation")) {
            // A non-Integer value, or a null one that fails on unboxing, throws and is caught,
            // leaving the angle at 0; an absent key also gives 0. An angle of 0 passes the input
            // holder through unchanged, while for example 90 produces a new BitmapHolder from
            // rotateBitmap(bitmap, 90).
            try {
                angle = (Integer) ((ImageItem2) context.global).extras.get("device_rotation");
            } catch (Throwable e) {
                angle = 0;
            }
        }
        if (angle == 0) {
            callback.onResult(true, context, image);
            return;
        }
        Bitmap rotate = ImageUtils2.rotateBitmap(image.getBitmap(), angle);
        callback.onResult(true, context, new BitmapHolder(rotate));
    }
}
