/*
 * RxJava mapping step that crops a Bitmap to a quadrilateral. It scales the corner fractions to
 * pixel vertices, optionally saves debug images, and redraws unusual bitmap configs as RGB_565.
 * QuarKitUtil then either page-corrects or perspective-warps the image. The input bitmap is
 * consumed: it is recycled whenever a different bitmap is produced, so callers must not reuse it.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;

import com.bririlin.quarkit.QuarKitUtil;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.ImageSaver;

import io.reactivex.functions.Function;
import app.file2.FileUtils3;

public final class PerspectiveCorrectFunction implements Function {
    public final PointF[] corners;
    public final boolean pageCorrect;
    public final float correctionScale;

    public PerspectiveCorrectFunction(PointF[] corners, boolean pageCorrect, float correctionScale) {
        this.corners = corners;
        this.pageCorrect = pageCorrect;
        this.correctionScale = correctionScale;
    }

    @Override
    public Object apply(Object arg) {
        Bitmap input = (Bitmap) arg;
        PointF[] quad = corners;
        long startTime = SystemClock.uptimeMillis();
        int vertexCount = quad.length;
        Point[] vertices = new Point[vertexCount];

        for (int i = 0; i < vertexCount; ++i) {
            Point vertex = new Point();
            // Corners are fractions of the image size, scaled and clamped to [0, width] and [0,
            // height]. With width 800, x 0.25 gives 200, 1.2 gives 800 and -0.1 gives 0.
            vertex.x = (int) Math.max(0.0F, Math.min(input.getWidth(), quad[i].x * (float) input.getWidth()));
            vertex.y = (int) Math.max(0.0F, Math.min(input.getHeight(), quad[i].y * (float) input.getHeight()));
            vertices[i] = vertex;
        }

        // With the debug flag on, a copy with the quad outlined in red and the unmodified input
        // are saved as full-quality JPEGs under /sdcard/doc_detect_test/.
        if (SettingFlags.getBoolean("camera_config_2_save_doc_detect_img", false)) {
            Bitmap debugBitmap = CameraBitmapUtils.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.RGB_565);
            Canvas debugCanvas = new Canvas(debugBitmap);
            Paint paint = new Paint();
            debugCanvas.drawBitmap(input, 0.0F, 0.0F, null);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(5.0F);

            // Runs vertexCount+1 times with modulo indexes so the last vertex joins back to the
            // first. With 4 vertices the edges drawn are 0-1, 1-2, 2-3, 3-0 and 0-1 again.
            for (int i = 0; i <= vertexCount; ++i) {
                Point vertex = vertices[i % vertexCount];
                float startX = vertex.x;
                float startY = vertex.y;
                Point nextVertex = vertices[(i + 1) % vertexCount];
                debugCanvas.drawLine(startX, startY, nextVertex.x, nextVertex.y, paint);
            }

            FileUtils3.makeDirs("/sdcard/doc_detect_test/");
            String debugPath = "/sdcard/doc_detect_test//image_correct_input_with_rect.jpg";
            String correctInputPath = "/sdcard/doc_detect_test//image_correct_input.jpg";
            ImageSaver.saveJpeg(debugBitmap, debugPath, 1.0F);
            ImageSaver.saveJpeg(input, correctInputPath, 1.0F);
        }

        long jniStartTime = System.currentTimeMillis();
        Bitmap processedBitmap;

        // Configs other than RGB_565 and ARGB_8888 are redrawn into an RGB_565 copy, and the
        // original is recycled before the native call.
        if (input.getConfig() != Bitmap.Config.RGB_565 && input.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap convertedBitmap = CameraBitmapUtils.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(convertedBitmap);
            canvas.drawBitmap(input, 0.0F, 0.0F, null);
            input.recycle();
            input = convertedBitmap;
        }

        jniStartTime = System.currentTimeMillis();
        // When pageCorrect is set, QuarKitUtil.pageCorrect gets correctionScale and two true
        // flags; otherwise imagePerspective uses only the vertices.
        if (pageCorrect) {
            processedBitmap = QuarKitUtil.pageCorrect(input, vertices, true, correctionScale, true);
        } else {
            processedBitmap = QuarKitUtil.imagePerspective(input, vertices);
        }

        long jniEndTime = SystemClock.uptimeMillis();
        // The input is recycled only when a new bitmap came back; if the same object were
        // returned, recycling it would hand back a recycled bitmap.
        if (input != processedBitmap) {
            input.recycle();
        }

        return processedBitmap;
    }
}
