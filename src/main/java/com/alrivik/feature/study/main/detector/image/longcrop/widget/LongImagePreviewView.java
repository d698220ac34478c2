/*
 * Shows a tall image scaled to the view's width, decoding only the band of rows currently on
 * screen. setImage reads the image size and opens a region decoder, and onSizeChanged then derives
 * the scale and the first window. Scrolls, flings and setVisibleRegion move visibleRect, which is
 * in image pixels, and each move decodes that region again into previewBitmap for onDraw.
 * decodeSegment separately decodes a full-width slice of the original for the caller.
 */
package com.alrivik.feature.study.main.detector.image.longcrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.IOException;

public class LongImagePreviewView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private BitmapRegionDecoder regionDecoder;
    private Bitmap previewBitmap;
    /**
     * View width divided by image width; the window in image rows is viewHeight / scale tall.
     */
    private float scale;
    private int viewHeight;
    private boolean touchEnabled = true;
    private final Matrix drawMatrix = new Matrix();
    private final Rect visibleRect = new Rect();

    private int imageWidth;
    private int imageHeight;
    /**
     * Shared by setImage's bounds read and every preview decode; decodeSegment builds its own
     * options.
     */
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;


    public LongImagePreviewView(Context context) {
        this(context, null);
    }

    public LongImagePreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongImagePreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Touches reach the gesture callbacks below through onTouch and this detector.
        this.gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);
        scroller = new Scroller(context);
    }

    /**
     * Does nothing without a decoder or with an empty window. Otherwise the decode and a
     * postInvalidate are passed to ThreadManager.g; postInvalidate can be called from any thread,
     * and each decode replaces previewBitmap.
     */
    private void decodeVisibleRegion() {
        if (regionDecoder == null || visibleRect.height() == 0 || visibleRect.width() == 0) {
            return;
        }
        ThreadManager.g(() -> {
            previewBitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);
            postInvalidate();
        });
    }

    /**
     * Offsets are fractions of the image height cut from the top and bottom: height 10000 with 0.1
     * and 0.2 decodes rows 1000–8000 at full width. Returns null when there is no image height or
     * nothing is cut. Decodes in RGB_565 on the calling thread.
     */
    public Bitmap decodeSegment(float topOffset, float bottomOffset) {
        int canCropHeight = imageHeight;
        if (canCropHeight == 0) {
            return null;
        }
        if (topOffset == 0 && bottomOffset == 0) {
            return null;
        }
        int top = (int) (topOffset * canCropHeight);
        int bottom = (int) ((1 - bottomOffset) * canCropHeight);
        Rect cropRect = new Rect();
        cropRect.right = imageWidth;
        cropRect.left = 0;
        cropRect.top = top;
        cropRect.bottom = bottom;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        return regionDecoder.decodeRegion(cropRect, decodeOptions);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Acts only while a fling runs; each frame the window's top follows the scroller and its
        // height stays the same.
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int newTop = scroller.getCurrY();
            visibleRect.top = newTop;
            visibleRect.bottom = visibleRect.top + (int) (viewHeight / scale);
            decodeVisibleRegion();
        }
    }

    /**
     * Arguments are fractions of the image height. Example: height 10000 and a 2000-row window
     * with keepRegion 0.3, top 0.1 and bottom 0.2 give top max(3000, 1000) = 3000 and bottom
     * min(5000, 8000) = 5000.
     */
    public void setVisibleRegion(float top, float bottom, float keepRegion) {
        float keepBottom = keepRegion * imageHeight + viewHeight / scale;
        visibleRect.top = (int) Math.max(keepRegion * imageHeight, top * imageHeight);
        visibleRect.bottom = (int) Math.min(keepBottom, (1 - bottom) * imageHeight);
        // A window that leaves the image is snapped to the top or bottom edge at full window
        // height.
        if (visibleRect.top < 0) {
            visibleRect.top = 0;
            visibleRect.bottom = (int) (viewHeight / scale);
        }
        if (visibleRect.bottom > imageHeight) {
            visibleRect.top = imageHeight - (int) (viewHeight / scale);
            visibleRect.bottom = imageHeight;
        }
        decodeVisibleRegion();
    }


    public int getImageHeight() {
        if (regionDecoder == null) {
            return 0;
        }
        return regionDecoder.getHeight();
    }

    public float getPreviewHeight() {
        // Height of the whole image in view pixels.
        return imageHeight * scale;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any fling; returning true lets the detector go on to report scrolls
        // and flings.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewBitmap == null) {
            return;
        }
        canvas.drawColor(Color.parseColor("#F2F3F7"));
        drawMatrix.reset();
        drawMatrix.setScale(scale, scale);
        // The bitmap is drawn at scale and centred vertically when it is shorter than the view.
        if (previewBitmap.getHeight() * scale < getHeight()) {
            drawMatrix.postTranslate(0, (getHeight() - previewBitmap.getHeight() * scale) / 2);
        }
        canvas.drawBitmap(previewBitmap, drawMatrix, null);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because a finger moving up must move the window down the image; maxY
        // keeps the window's bottom within the image. computeScroll applies the positions.
        scroller.fling(
                /* startX */0, /* startY */visibleRect.top,
                /* velocityX */0, /* velocityY */(int) -velocityY,
                /* minX */0, /* maxX */0,
                /* minY */0, /* maxY */imageHeight - (int) (viewHeight / scale));
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, moving the window down the image; the
        // offset keeps the window's height before clamping to the edges.
        visibleRect.offset(0, (int) distanceY);
        if (visibleRect.top < 0) {
            visibleRect.top = 0;
            visibleRect.bottom = (int) (viewHeight / scale);
        }
        if (visibleRect.bottom > imageHeight) {
            visibleRect.top = imageHeight - (int) (viewHeight / scale);
            visibleRect.bottom = imageHeight;
        }
        decodeVisibleRegion();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        visibleRect.top = 0;
        visibleRect.left = 0;
        visibleRect.right = imageWidth;
        // For example, width 1080 and image width 2160 give scale 0.5; with a 1920 px view the
        // window is 3840 rows.
        scale = getWidth() * 1f / imageWidth;
        visibleRect.bottom = (int) (viewHeight / scale);
        decodeVisibleRegion();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When disabled, the touch is not consumed and no gesture is detected.
        if (!touchEnabled) {
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setImage(String path) {
        // This first pass reads only the dimensions; the options are then set for full ARGB_8888
        // decoding. If opening the decoder throws, the previous decoder, null at first, is kept.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeOptions);
        imageWidth = decodeOptions.outWidth;
        imageHeight = decodeOptions.outHeight;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inJustDecodeBounds = false;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(path, false);
        } catch (IOException e) {
        }
        requestLayout();
    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }
}
