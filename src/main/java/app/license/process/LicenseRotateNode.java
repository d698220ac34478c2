/*
 * Rotation node that reshapes the page bitmap according to the page rotation, optionally turning
 * it another 90 degrees and adding 90 to paperType. It recycles the input bitmap whenever a new
 * one replaces it.
 */
package app.license.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;

import app.capture.BitmapHolder;
import app.image2.ImageUtils2;

public class LicenseRotateNode extends IProcessNode {

    private boolean rotate90= false;

    public LicenseRotateNode() {
        super("license_adjust");
    }

    public LicenseRotateNode setRotate90(boolean rotate) {
        this.rotate90 = rotate;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        BitmapHolder holder = (BitmapHolder) input;

        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        pageInfo.paperType = pageInfo.getRotation();
        // This normalizes to 0..359 for inputs from -360 upward: -90 gives 270 and 450 gives 90.
        final int rotation = (pageInfo.getRotation() + 360) % 360;
        Bitmap bitmap = holder.getBitmap();

        // A 400x300 bitmap at rotation 0 is first scaled to 300x400, then rotated back to 400x300.
        if (rotate90) {
            if (rotation == 0 || rotation == 180) {
                bitmap = Bitmap.createScaledBitmap(holder.getBitmap(), holder.getBitmap().getHeight(), holder.getBitmap().getWidth(), true);
            }
            bitmap = ImageUtils2.rotateBitmap(bitmap, 90);
            pageInfo.paperType += 90;

        } else {
            // Without the extra turn, a rotation of 90 or 270 only swaps the dimensions by scaling
            // and does not rotate the pixels.
            if (rotation == 90 || rotation == 270) {
                bitmap = Bitmap.createScaledBitmap(holder.getBitmap(), holder.getBitmap().getHeight(), holder.getBitmap().getWidth(), true);
            }
        }
        // After recycling, the input holder's bitmap must not be used again.
        if (bitmap != holder.getBitmap()) {
            // 创建了新图，需要删除之前的图
            holder.getBitmap().recycle();
        }
        callback.onResult(true, context, new BitmapHolder(bitmap));
    }
}
