/*
 * Draws and hit-tests the selection frame around one element on a zoomable canvas: a translucent
 * box with edge dots and icon corner handles. It also turns touch deltas into move or resize
 * requests for a HandleListener. setScale sets handle sizes in canvas units, setBounds then lays
 * out the eight handle rectangles from those sizes, and draw paints them. A gesture runs hitHandle
 * first, which records the touched handle and clears the dragging flag, then any number of resize
 * calls, then drag, which reports the handle as a toolbar action only when no resize came in
 * between. Resize math scales against the original bounds of the element given to setElementData.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

public class SelectionOverlayView implements OcrDrawable, Transformable {
    /**
     * Base handle sizes in pixels at canvas scale 1; setScale divides them by the canvas scale so
     * the handles keep this size on screen.
     */
    private static final int SMALL_HANDLE_SIZE = DimenUtil.dpToPx(8.0F);
    private static final int MIDDLE_HANDLE_SIZE = DimenUtil.dpToPx(20.0F);
    private static final int LARGE_HANDLE_SIZE = DimenUtil.dpToPx(20.0F);

    /**
     * Hit rectangles for the four corners, sized by bitmapHandleSize and centred on the corners of
     * bounds; they stay empty at 0,0,0,0 until setBounds receives a non-null rectangle.
     */
    private final RectF topLeftHandle = new RectF();
    private final RectF topRightHandle = new RectF();
    private final RectF bottomRightHandle = new RectF();
    private final RectF bottomLeftHandle = new RectF();

    /**
     * Hit rectangles centred on the midpoint of each edge and sized by edgeDotSize; the dot drawn
     * there uses the smaller cornerDotSize, so the touch area is larger than what is painted.
     */
    private final RectF leftHandle = new RectF();
    private final RectF topHandle = new RectF();
    private final RectF rightHandle = new RectF();
    private final RectF bottomHandle = new RectF();

    /**
     * Reused source rectangle for drawBitmapHandle, so drawing the icons allocates nothing.
     */
    private final Rect tmpRect = new Rect();
    private int cornerDotSize = SMALL_HANDLE_SIZE;
    private int edgeDotSize = MIDDLE_HANDLE_SIZE;
    private int bitmapHandleSize = LARGE_HANDLE_SIZE;

    private RectF bounds;
    /**
     * Handle picked by the last hitHandle: 0 is the box itself (move), 1 to 4 are the corners
     * clockwise from top-left, and 5 to 8 are the edges clockwise from top.
     */
    private int activeHandle = 0;
    /**
     * Set by resize and cleared by hitHandle; drag reads it to tell a tap from a drag.
     */
    private boolean dragging = false;
    private Bitmap bottomLeftBitmap;
    private Bitmap bottomRightBitmap;
    private Bitmap topRightBitmap;

    public SelectionOverlayView() {
        DimenUtil.dpToPx(10.0F);
    }

    /**
     * Paints a corner handle as a filled blue disc of diameter bitmapHandleSize, then the icon
     * stretched to fill the whole handle rectangle, then a 2px white ring; with no icon nothing is
     * drawn, so that corner is invisible though still hit-tested.
     */
    private void drawBitmapHandle(@NonNull Canvas canvas, @NonNull Paint paint,
                                  @NonNull RectF rect, Bitmap icon, float scale) {
        if (icon == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF0D53FF);
        canvas.drawCircle(rect.centerX(), rect.centerY(), bitmapHandleSize / 2f, paint);
        int iw = icon.getWidth();
        int ih = icon.getHeight();
        tmpRect.set(0, 0, iw, ih);
        canvas.drawBitmap(icon, tmpRect, rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        canvas.drawCircle(rect.centerX(), rect.centerY(), bitmapHandleSize / 2f, paint);
    }

    /**
     * Paints an edge handle as a blue disc of diameter cornerDotSize with a 2px white ring around
     * it.
     */
    private void drawDotHandle(@NonNull Canvas canvas, @NonNull Paint paint, float centerX, float centerY, float scale) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF0D53FF);
        canvas.drawCircle(centerX, centerY, cornerDotSize / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, cornerDotSize / 2f, paint);
    }

    /**
     * Paints the box with a translucent fill and a 2px outline, then the four edge dots, then the
     * bottom-left, bottom-right and top-right icon handles over the outline; the top-left corner
     * is never painted. The shared paint keeps the style, colour and stroke width the last handle
     * set. Nothing is drawn until setBounds has received a rectangle.
     */
    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull RectF viewport) {
        if (bounds == null) {
            return;
        }
        try {
            float scale;
            // Reads the x scale of the canvas matrix, for example 2 when the page is zoomed in
            // twice.
            Matrix matrix = canvas.getMatrix();
            float[] values = new float[9];
            matrix.getValues(values);
            scale = values[Matrix.MSCALE_X];

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x1A0D53FF);
            canvas.drawRect(bounds, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(0xFF0D53FF);
            canvas.drawRect(bounds, paint);

            drawDotHandle(canvas, paint, rightHandle.centerX(), rightHandle.centerY(), scale);
            drawDotHandle(canvas, paint, bottomHandle.centerX(), bottomHandle.centerY(), scale);

            drawDotHandle(canvas, paint, leftHandle.centerX(), leftHandle.centerY(), scale);
            drawDotHandle(canvas, paint, topHandle.centerX(), topHandle.centerY(), scale);

            drawBitmapHandle(canvas, paint, bottomLeftHandle, bottomLeftBitmap, scale);
            drawBitmapHandle(canvas, paint, bottomRightHandle, bottomRightBitmap, scale);
            drawBitmapHandle(canvas, paint, topRightHandle, topRightBitmap, scale);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the box grown by half the icon handle size on every side, spanning from the top-left
     * handle's corner to the bottom-right handle's corner; before setBounds this is an empty
     * rectangle at the origin.
     */
    public RectF getHandleBounds() {
        RectF rect = null;
        if (topLeftHandle != null) {
            rect = new RectF(topLeftHandle.left, topLeftHandle.top, bottomRightHandle.right, bottomRightHandle.bottom);
        }
        return rect;
    }

    /**
     * Records which handle contains the touch point, checking corners before edges so a corner
     * wins where a small box makes handles overlap; a point outside every handle selects 0, the
     * move mode. Returns false only when no bounds are set. Clears dragging so that a following
     * drag can detect a tap.
     */
    @Override
    public boolean hitHandle(float x, float y) {
        if (bounds == null) {
            return false;
        }
        dragging = false;
        if (topLeftHandle.contains(x, y)) {
            activeHandle = 1;
        } else if (topRightHandle.contains(x, y)) {
            activeHandle = 2;
        } else if (bottomRightHandle.contains(x, y)) {
            activeHandle = 3;
        } else if (bottomLeftHandle.contains(x, y)) {
            activeHandle = 4;
        } else if (topHandle.contains(x, y)) {
            activeHandle = 5;
        } else if (rightHandle.contains(x, y)) {
            activeHandle = 6;
        } else if (bottomHandle.contains(x, y)) {
            activeHandle = 7;
        } else if (leftHandle.contains(x, y)) {
            activeHandle = 8;
        } else {
            activeHandle = 0;
        }
        return true;
    }

    /**
     * Keeps the caller's rectangle itself, so later changes to it move the box but not the handles
     * until setBounds is called again; call setScale first, since the handle sizes are read here.
     * With bitmapHandleSize 40, edgeDotSize 40 and bounds 100,100,300,200, the top-left handle
     * becomes 80,80,120,120 and the top handle 180,80,220,120.
     */
    public void setBounds(RectF rect) {
        bounds = rect;
        if (bounds != null) {
            int hs = bitmapHandleSize / 2;
            topLeftHandle.set(bounds.left - hs, bounds.top - hs, bounds.left + hs, bounds.top + hs);

            topRightHandle.set(bounds.right - hs, bounds.top - hs, bounds.right + hs, bounds.top + hs);

            bottomRightHandle.set(bounds.right - hs, bounds.bottom - hs, bounds.right + hs, bounds.bottom + hs);

            bottomLeftHandle.set(bounds.left - hs, bounds.bottom - hs, bounds.left + hs, bounds.bottom + hs);

            int es = edgeDotSize / 2;
            topHandle.set(bounds.centerX() - es, bounds.top - es,
                    bounds.centerX() + es, bounds.top + es);

            rightHandle.set(bounds.right - es, bounds.centerY() - es,
                    bounds.right + es, bounds.centerY() + es);

            bottomHandle.set(bounds.centerX() - es, bounds.bottom - es,
                    bounds.centerX() + es, bounds.bottom + es);

            leftHandle.set(bounds.left - es, bounds.centerY() - es,
                    bounds.left + es, bounds.centerY() + es);
        }
    }

    /**
     * Turns a move step into a listener call chosen by activeHandle. The box (0) and the top-right
     * corner (2) forward the raw deltas to moveElement, while the edges and the bottom-right
     * corner pass resizeElement the change in scale relative to the element's original bounds; the
     * top-left and bottom-left corners do nothing here. It marks the gesture as a drag first, even
     * without a listener, and skips resizes when bounds, element data or original bounds are
     * missing.
     */
    @Override
    public void resize(float dx, float dy, float dwidth, float dheight) {
        dragging = true;
        if (listener == null) {
            return;
        }
        if (activeHandle == 0) {
            ((HandleController) listener).moveElement(dx, dy, dwidth, dheight);
        } else if (activeHandle == 5) {
            if (bounds != null && elementData != null && elementData.getOriginalBounds() != null) {
                // Top edge: dragging up gives a negative dheight, so it is subtracted. With bounds
                // 200 high, an original height of 100 and dheight -20, s is 2 and ds is 2.2, so
                // 0.2 is sent for y with Gravity.TOP.
                float s = (bounds.height()) / elementData.getOriginalBounds().height();
                float ds = (bounds.height() - dheight) / elementData.getOriginalBounds().height();
                ((HandleController) listener).resizeElement(0, ds - s, Gravity.TOP);
            }
        } else if (activeHandle == 6) {
            if (bounds != null && elementData != null && elementData.getOriginalBounds() != null) {
                // Right edge: the width change is added directly; width 150 over an original 100
                // with dwidth 15 goes from 1.5 to 1.65, a change of 0.15 in x only.
                float s = (bounds.width()) / elementData.getOriginalBounds().width();
                float ds = (bounds.width() + dwidth) / elementData.getOriginalBounds().width();
                ((HandleController) listener).resizeElement(ds - s, 0, Gravity.RIGHT);
            }
        } else if (activeHandle == 7) {
            if (bounds != null && elementData != null && elementData.getOriginalBounds() != null) {
                // Bottom edge mirrors the right edge on the y axis, with dheight added.
                float s = (bounds.height()) / elementData.getOriginalBounds().height();
                float ds = (bounds.height() + dheight) / elementData.getOriginalBounds().height();
                ((HandleController) listener).resizeElement(0, ds - s, Gravity.BOTTOM);
            }
        } else if (activeHandle == 8) {
            if (bounds != null && elementData != null && elementData.getOriginalBounds() != null) {
                // Left edge: dragging left gives a negative dwidth, so it is subtracted, as on the
                // top edge.
                float s = (bounds.width()) / elementData.getOriginalBounds().width();
                float ds = (bounds.width() - dwidth) / elementData.getOriginalBounds().width();
                ((HandleController) listener).resizeElement(ds - s, 0, Gravity.LEFT);
            }
        } else if (activeHandle == 3) {
            if (bounds != null && elementData != null && elementData.getOriginalBounds() != null) {
                // Bottom-right corner scales both axes by the same amount, driven by whichever
                // delta is larger in magnitude, with that delta doubled and Gravity.CENTER passed.
                // Width 300 over an original 150 with dwidth 10 gives s 2 and ds 320/150, about
                // 2.133, so about 0.133 is sent for both axes.
                if (Math.abs(dwidth) >= Math.abs(dheight)) {
                    float s = (bounds.width()) / elementData.getOriginalBounds().width();
                    float ds = (bounds.width() + dwidth * 2) / elementData.getOriginalBounds().width();
                    ((HandleController) listener).resizeElement(ds - s, ds - s, Gravity.CENTER);
                } else {
                    float s = (bounds.height()) / elementData.getOriginalBounds().height();
                    float ds = (bounds.height() + dheight * 2) / elementData.getOriginalBounds().height();
                    ((HandleController) listener).resizeElement(ds - s, ds - s, Gravity.CENTER);
                }
            }
        } else if (activeHandle == 2) {
            ((HandleController) listener).moveElement(dx, dy, dwidth, dheight);
        }
    }

    /**
     * Receiver of move, resize and toolbar calls; every call to it goes through a cast to
     * HandleController.
     */
    private HandleListener listener;

    /**
     * Callbacks the overlay makes: resizeElement gets scale changes relative to the original
     * bounds rather than absolute scales, and moveElement gets the raw move deltas.
     */
    public interface HandleListener {
        void onToolbarAction(int action);

        void moveElement(float x, float y, float dx, float dy);

        void resizeElement(float scaleX, float scaleY, int gravity);
    }

    public void setListener(HandleListener l) {
        this.listener = l;
    }

    /**
     * Reports activeHandle to onToolbarAction when no resize has happened since the last
     * hitHandle, so a touch on the box or a handle without movement acts as a tap.
     */
    @Override
    public void drag(float x, float y) {
        if (!dragging && listener != null) {
            ((HandleController) listener).onToolbarAction(activeHandle);
        }
    }

    /**
     * Divides each base size by the canvas scale so the handles keep a fixed on-screen size; at
     * scale 2 a 20dp handle spans 10dp worth of canvas units. The drawn handle circles use the new
     * sizes at once, but the hit rectangles change only at the next setBounds.
     */
    public void setScale(float scale) {
        bitmapHandleSize = (int) (LARGE_HANDLE_SIZE / scale);
        cornerDotSize = (int) (SMALL_HANDLE_SIZE / scale);
        edgeDotSize = (int) (MIDDLE_HANDLE_SIZE / scale);
    }

    /**
     * Supplies the original bounds that resize measures its scale changes against.
     */
    private ElementData elementData;

    public void setElementData(ElementData item) {
        this.elementData = item;
    }

    /**
     * Icon for the bottom-left handle; while it is null that handle is not drawn.
     */
    public void setBottomLeftBitmap(Bitmap bottomLeftBitmap) {
        this.bottomLeftBitmap = bottomLeftBitmap;
    }

    public void setBottomRightBitmap(Bitmap bottomRightBitmap) {
        this.bottomRightBitmap = bottomRightBitmap;
    }

    public void setTopRightBitmap(Bitmap topRightBitmap) {
        this.topRightBitmap = topRightBitmap;
    }
}
