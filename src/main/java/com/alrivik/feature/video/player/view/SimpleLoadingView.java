/*
 * A spinner that draws one bitmap stretched to the view's size and rotated about its centre. It
 * adds 4° on every draw and requests another draw each time, so it animates continuously while
 * visible.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

public class SimpleLoadingView extends View {

    private float rotationAngle = 4;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private Bitmap loadingBitmap;

    public SimpleLoadingView(Context context) {
        super(context);
        loadingBitmap = ResourceUtil.getBitmap("video_loading.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning without postInvalidate ends the redraw loop until something invalidates the
        // view again.
        if (getVisibility() != VISIBLE || loadingBitmap == null) {
            return;
        }
        int originalWidth = loadingBitmap.getWidth();
        int originalHeight = loadingBitmap.getHeight();

        int width = getWidth();
        int height = getHeight();
        matrix.reset();
        float scaleX = width / (float) originalWidth;
        float scaleY = height / (float) originalHeight;
        matrix.postScale(scaleX, scaleY, 0, 0);
        rotationAngle += 4;
        // The angle wraps into 0 to 359. Rotation is applied after scaling, around the view's
        // centre, so the stretched image spins in place.
        rotationAngle = rotationAngle % 360;
        matrix.postRotate(rotationAngle, width / 2, height / 2);
        canvas.drawBitmap(loadingBitmap, matrix, paint);
        postInvalidate();
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        // The new bitmap is used from the next draw; no redraw is requested here.
        this.loadingBitmap = loadingBitmap;
    }

    public void setSpeed(int speed) {
        // Sets the current angle, not the step; each frame still adds 4°.
        this.rotationAngle = speed;
    }
}
