/*
 * Chain function that turns a captured bitmap into the pair the next detection step consumes: a
 * SmartDetResult and the bitmap wrapped in a BitmapHolder. When no detection result was supplied,
 * it falls back to a four-point result built from the given corner points.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.util.Pair;

import app.capture.BitmapHolder;
import app.image2.ImageUtils2;
import app.scan.detect.SmartDetResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

public final class DetectResultProvider implements ProcessChainBuilder.ProcessFunction {
    public final SmartDetResult detectResult;
    public final int mode;
    public final Bitmap sourceBitmap;
    public final float[] cornerPoints;

    public DetectResultProvider(SmartDetResult detectResult, int mode, Bitmap sourceBitmap, float[] cornerPoints) {
        this.detectResult = detectResult;
        this.mode = mode;
        this.sourceBitmap = sourceBitmap;
        this.cornerPoints = cornerPoints;
    }

    @Override
    public final Object apply(IProcessNode.NodeContext context, Object input) {
        LicenseCardEditData.LicensePageInfo state = (LicenseCardEditData.LicensePageInfo) input;

        Bitmap bitmap = sourceBitmap;
        // Rotation through rotateBitmap with mode happens only when there is no detection result
        // or mode is 0; for example a non-null result with mode 90 keeps sourceBitmap as is, while
        // a null result with mode 90 rotates it.
        if (detectResult == null || mode == 0) {
            bitmap = ImageUtils2.rotateBitmap(sourceBitmap, mode);
        }
        SmartDetResult predefinedDetectResult = detectResult;

        if (detectResult == null) {
            predefinedDetectResult = new SmartDetResult(SmartDetMode.FOUR_POINTS, cornerPoints);
        }

        return new Pair<>(predefinedDetectResult, new BitmapHolder(bitmap));
    }
}
