/*
 * A colour-sampling view. Two circles and a small square mark a centre point, and dragging the
 * mark samples the pixel of the supplied bitmap under it. The bitmap is assumed to be fitted into
 * the view with its aspect ratio kept and centred, and view points are mapped to bitmap pixels
 * through that letterbox. An optional four-corner effect area from setEffectRectF limits where the
 * centre may go. setEffectRectF and setColorPosition(null) both move the centre to the midpoint of
 * corners 0 and 2, and mark the colour as unsampled with Integer.MIN_VALUE.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;

import java.util.List;

public class ColorPicker extends View {
    /**
     * Recycled and set to null when the view detaches, so later sampling fails quietly until
     * setBitmap is called again.
     */
    private Bitmap bitmap;//取色用的图像
    /**
     * Reused on every draw to bound the offscreen layer to the whole view.
     */
    private final RectF layerRect = new RectF();
    private Paint paint;
    private int smallRadius;//内圆半径
    private int bigRadius;//外圆半径
    private float centerX, centerY;//当前中心点坐标
    private int halfCrossSize;//点选框
    private PorterDuffXfermode clearXfermode;
    private PorterDuffXfermode srcInXfermode;
    /**
     * Size of the bitmap once fitted into the view. Zero means not yet computed; mapToBitmapPixel
     * fills these lazily.
     */
    private float imageWidth, imageHeight;
    /**
     * Last sampled ARGB colour. Integer.MIN_VALUE means nothing has been sampled, and onDraw then
     * fills the ring differently.
     */
    private int pickedColor;
    /**
     * Set on each ACTION_DOWN. It is true only when the press lands inside the square that bounds
     * the outer circle.
     */
    private boolean dragging;//正在移动
    /**
     * Corners A, B, C, D of the allowed quadrilateral in view coordinates, read in that order.
     * Null means no limit.
     */
    private List<PointF> effectRectPoints;

    public ColorPicker(Context context) {
        super(context);
        initPaints(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    //判断中心点偏移后是否仍在效果区域与视图范围内
    private boolean isInsideEffectRect(float dx, float dy) {
        // With no effect area every offset is accepted. Otherwise the shifted centre must pass the
        // quadrilateral test and also stay within 0..width and 0..height.
        if (this.effectRectPoints == null) {
            return true;
        }
        PointF centerPoint = new PointF();
        centerPoint.x = centerX + dx;
        centerPoint.y = centerY + dy;
        PointF pointA = this.effectRectPoints.get(0);
        PointF pointB = this.effectRectPoints.get(1);
        PointF pointC = this.effectRectPoints.get(2);
        PointF pointD = this.effectRectPoints.get(3);
        // The point must lie between the lines AB and CD, and between BC and DA; a negative
        // product means it is outside one pair. Example with square A(0,0) B(10,0) C(10,10)
        // D(0,10): P(5,5) gives 50*50 > 0, inside. P(5,-5) gives -50*150 < 0, outside. A zero
        // product, on an edge line, counts as inside.
        if (cross(pointA, pointB, centerPoint) * cross(pointC, pointD, centerPoint) < 0 || cross(pointB, pointC, centerPoint) * cross(pointD, pointA, centerPoint) < 0) {
            return false;
        }
        if (centerPoint.x < 0 || centerPoint.x > getWidth()) {
            return false;
        }
        if (centerPoint.y < 0 || centerPoint.y > getHeight()) {
            return false;
        }
        return true;
    }

    //向量p1p2与p1p3的叉积
    private float cross(PointF p1, PointF p2, PointF p3) {
        // The z part of the cross product. Its sign says which side of line p1p2 the point p3 is
        // on, and zero means on the line.
        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * Converts a view point to bitmap pixel coordinates, assuming the bitmap is drawn fitted and
     * centred. With no bitmap it returns {0, 0}. The result is not clamped, so points in the
     * letterbox bands map outside the bitmap.
     */
    private int[] mapToBitmapPixel(float x, float y) {
        int[] getXY = new int[2];

        if (bitmap != null) {

            // The fitted size is computed once per bitmap; setBitmap resets both values to 0 so
            // this runs again.
            if ((imageHeight == 0 || imageWidth == 0) && bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float bitmapRatio = bitmapWidth * 1f / bitmapHeight;
                int screenWidth = getWidth();
                int screenHeight = getHeight();
                imageHeight = imageWidth = 0;
                // Example: a 200x100 bitmap in a 400x400 view has a ratio of 2, which is above 1,
                // so imageWidth = 400 and imageHeight = 200.
                if (bitmapRatio > (screenWidth * 1f / screenHeight)) {
                    imageWidth = screenWidth;
                    imageHeight = screenWidth / bitmapRatio;
                } else {
                    imageHeight = screenHeight;
                    imageWidth = screenHeight * bitmapRatio;
                }
            }

            // Subtracts the letterbox offset, then scales by bitmap pixels per fitted view pixel.
            // Continuing the 200x100 in 400x400 example, the vertical offset is (400-200)/2 = 100.
            // View point (200,200) becomes (200,100), which maps to bitmap (200/400*200,
            // 100/200*100) = (100, 50).
            int[] centerPixel = new int[]{(int) (x - (getWidth() - imageWidth) / 2f), (int) (y - (getHeight() - imageHeight) / 2f)};
            getXY[0] = (int) (centerPixel[0] / imageWidth * bitmap.getWidth());
            getXY[1] = (int) (centerPixel[1] / imageHeight * bitmap.getHeight());
        }
        return getXY;
    }

    private void initPaints(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_px_5));
        // Ring radii, stroke width and the square's half side all come from dimension resources.
        bigRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_px_135);
        smallRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_px_105);
        halfCrossSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.dp_px_21) / 2f);
        // Both modes are created once and swapped on the shared paint during onDraw.
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Samples the bitmap under the current centre into pickedColor. If the bitmap is null or the
     * mapped point is outside it, the exception is swallowed and the previous colour stays.
     */
    private void getBitmapPixel() {
        int[] centerPixel = mapToBitmapPixel(centerX, centerY);
        try {
            pickedColor = bitmap.getPixel(centerPixel[0], centerPixel[1]);
        } catch (Exception exception) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // The layer covers the whole view, so the CLEAR circle below erases only what was drawn
        // inside this layer, not the content beneath the view.
        layerRect.left = 0;
        layerRect.top = 0;
        layerRect.right = getWidth();
        layerRect.bottom = getHeight();
        int spc = canvas.saveLayer(layerRect, paint);
        //图层混合处理
        if (pickedColor == Integer.MIN_VALUE) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(centerX, centerY, bigRadius, paint);
            paint.setXfermode(srcInXfermode);

        } else {
            // With a sample, the outer disc is filled with that colour, alpha included.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.argb(Color.alpha(pickedColor), Color.red(pickedColor), Color.green(pickedColor), Color.blue(pickedColor)));
            canvas.drawCircle(centerX, centerY, bigRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Clearing the inner disc inside the layer leaves only a ring between smallRadius and
        // bigRadius, so the image under the centre stays visible.
        paint.setXfermode(clearXfermode);
        canvas.drawCircle(centerX, centerY, smallRadius, paint);

        // The xfermode must be removed before restoring; otherwise the outline strokes drawn next
        // would also clear pixels.
        paint.setXfermode(null);
        canvas.restoreToCount(spc);

        // These white outlines are drawn outside the layer and frame both circles and the square
        // around the exact sampling point.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, smallRadius, paint);
        canvas.drawCircle(centerX, centerY, bigRadius, paint);

        canvas.drawRect(centerX - halfCrossSize, centerY - halfCrossSize, centerX + halfCrossSize, centerY + halfCrossSize, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x and y are moved separately, so a centre blocked on one axis can still slide along the
        // other.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                float dx = event.getX() - centerX;
                // targetX stays 0 when no halved step fits, which leaves x unchanged. Example: if
                // dx=20 and dx=10 are blocked but 5 fits, the centre moves 5. If 5 is also
                // blocked, dx becomes 2.5, the loop ends, and nothing moves.
                float targetX = 0;
                if (!isInsideEffectRect(dx, 0)) {
                    // Halves dx until the step fits; only steps larger than 3 px in either
                    // direction are tried.
                    while (Math.abs(dx) > 3) {
                        if (isInsideEffectRect(dx, 0)) {
                            targetX = dx;
                            break;
                        }
                        dx = dx / 2;
                    }
                    centerX += targetX;
                } else {
                    // An allowed move jumps straight to the finger position.
                    centerX = event.getX();
                }

                float dy = event.getY() - centerY;
                float targetY = 0;
                if (!isInsideEffectRect(0, dy)) {
                    while (Math.abs(dy) > 3) {
                        if (isInsideEffectRect(0, dy)) {
                            targetY = dy;
                            break;
                        }
                        dy = dy / 2;
                    }
                    centerY += targetY;
                } else {
                    centerY = event.getY();
                }

                // The view resamples and redraws after every move event while dragging, even when
                // the centre did not move.
                getBitmapPixel();

                invalidate();
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Returning true for the press keeps the rest of the gesture's events coming to this
            // view, including presses outside the ring, which only leave dragging false.
            dragging = x >= centerX - bigRadius && x <= centerX + bigRadius && y >= centerY - bigRadius && y <= centerY + bigRadius;
            return true;
        }
        // ACTION_UP and all other actions fall through to View's default. dragging is not cleared
        // here, but the next ACTION_DOWN sets it again.
        return super.onTouchEvent(event);
    }

    /**
     * Resets the fitted size so the next mapping recomputes it for this bitmap. It neither
     * resamples nor redraws.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageWidth = imageHeight = 0;
    }

    /**
     * Sets the ring colour directly. Integer.MIN_VALUE brings back the white unsampled disc.
     */
    public void setColor(int targetColor) {
        this.pickedColor = targetColor;
        invalidate();
    }

    /**
     * With a point, the centre moves there and sampling is posted to run later on the UI thread.
     * Without one, the centre returns to the effect area's midpoint, so setEffectRectF must have
     * been called first.
     */
    public void setColorPosition(PointF centerPoint) {
        if (centerPoint != null) {
            this.centerX = centerPoint.x;
            this.centerY = centerPoint.y;
            post(() -> {
                int[] centerPixel = mapToBitmapPixel(centerX, centerY);
                try {
                    pickedColor = bitmap.getPixel(centerPixel[0], centerPixel[1]);
                } catch (Exception exception) {
                }
                invalidate();
            });
        } else {
            // Midpoint of the diagonal from corner 0 to corner 2. For example, corners (0,0) and
            // (100,60) give (50,30).
            this.centerX = (this.effectRectPoints.get(0).x + this.effectRectPoints.get(2).x) / 2;
            this.centerY = (this.effectRectPoints.get(0).y + this.effectRectPoints.get(2).y) / 2;
            this.pickedColor = Integer.MIN_VALUE;
            invalidate();
            invalidate();
            this.pickedColor = Integer.MIN_VALUE;
        }
    }

    /**
     * The list needs at least three points here and four for isInsideEffectRect. This neither
     * redraws nor samples.
     */
    public void setEffectRectF(List<PointF> effectRectPoints) {
        this.effectRectPoints = effectRectPoints;
        this.centerX = (this.effectRectPoints.get(0).x + this.effectRectPoints.get(2).x) / 2;
        this.centerY = (this.effectRectPoints.get(0).y + this.effectRectPoints.get(2).y) / 2;
        this.pickedColor = Integer.MIN_VALUE;
    }

    public void setOnColorChangedListener(ColorPicker.OnColorChangedListener onColorChangedListener) {
    }

    public interface OnColorChangedListener {
    }
}
