/*
 * Draws one selectable box with a border, a fill when checked, a centred left icon while
 * unchecked, a top-right right icon and an optional red label badge. Sizes are given in screen
 * units and divided back out through the inverse of root.computeMatrix, so stroke, icons and badge
 * keep the same on-screen size at any zoom. Drawing does nothing until the node is attached to a
 * root. draw also sets the top-right tap area that hitTest reports as "re_edit", so hits on it
 * need a prior draw. Icon bitmaps are loaded lazily and dropped on detach.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

import lorlatro.layer.MatrixTransformListener;

public class IconNode extends CheckableNode {

    private final RectF tmpRect = new RectF();
    private final RectF markRect = new RectF();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private final RectF reEditRect = new RectF();
    private final Paint boxPaint;
    private final Paint textPaint;
    private final Matrix tmpMatrix = new Matrix();
    /**
     * Badge text size, converted into local units in draw.
     */
    private final int markSize;
    /**
     * Badge box width, then height.
     */
    private final int[] markBoxSize;
    protected Paint strokePaint;
    protected Paint fillPaint;
    /**
     * Used by draw as the on-screen border width.
     */
    protected int index;
    public Object tag3;
    private int leftIconRes;
    private int leftIconSize;
    private int rightIconRes;
    private int rightIconSize;
    /**
     * Side of the re_edit tap area, separate from the right icon's drawn size.
     */
    private int rightMarkSize;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private boolean showMark;

    public IconNode() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x26000000);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x1a0d53ff);

        markSize = DimenUtil.dp(8.0F);
        markBoxSize = new int[]{DimenUtil.dp(20.0F), DimenUtil.dp(14.0F)};

        boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(0xffff4060);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (root == null) {
            return;
        }

        Matrix matrix = tmpMatrix;
        matrix.reset();
        root.computeMatrix(matrix, this);
        // Inverting maps screen sizes into local units: with a total scale of 2, an index of 4
        // becomes a 2-unit stroke that shows 4 wide on screen.
        matrix.invert(matrix);

        RectF tmp = tmpRect;
        tmp.set(0, 0, index, index);
        matrix.mapRect(tmp);
        float strokeWidth = tmp.width();
        strokePaint.setStrokeWidth(strokeWidth);

        if (checked) {
            strokePaint.setColor(0x260d53ff);
            canvas.drawRect(bounds, fillPaint);
        } else {
            strokePaint.setColor(0x26000000);
        }
        canvas.drawRect(bounds, strokePaint);

        // The left bitmap is fetched only while unchecked. Resource 0 or a non-bitmap drawable
        // leaves it null, so the lookup repeats on the next draw.
        if (leftBitmap == null && !checked) {
            Drawable drawable = null;
            if (leftIconRes != 0) {
                drawable = ResourceUtil.getDrawable(leftIconRes);
                if (!(drawable instanceof BitmapDrawable)) {
                    drawable = null;
                }
            }
            leftBitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        }

        if (rightBitmap == null) {
            Drawable drawable = null;
            if (rightIconRes != 0) {
                drawable = ResourceUtil.getDrawable(rightIconRes);
                if (!(drawable instanceof BitmapDrawable)) {
                    drawable = null;
                }
            }
            rightBitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        }

        if (leftBitmap != null && !checked) {
            tmp.set(0, 0, leftIconSize, leftIconSize);
            matrix.mapRect(tmp);

            RectF dst = leftRect;
            dst.set(0, 0, tmp.width(), tmp.height());
            // leftRect is dst, so this centres the icon on bounds.
            dst.offset(bounds.centerX() - leftRect.centerX(),
                    bounds.centerY() - leftRect.centerY());
            canvas.drawBitmap(leftBitmap, null, leftRect, null);
        }

        if (rightBitmap != null) {
            tmp.set(0, 0, rightIconSize, rightIconSize);
            matrix.mapRect(tmp);

            RectF dst = rightRect;
            dst.set(0, 0, tmp.width(), tmp.height());
            // The right icon sits in the top-right corner of bounds.
            dst.offset(bounds.right - dst.width(), 0);

            tmp.set(0, 0, rightMarkSize, rightMarkSize);
            matrix.mapRect(tmp);

            // The tap area is sized by rightMarkSize at the same corner and is only updated while
            // a right bitmap exists.
            RectF clickRect = reEditRect;
            clickRect.set(0, 0, tmp.width(), tmp.height());
            clickRect.offset(bounds.right - clickRect.width(), 0);
            canvas.drawBitmap(rightBitmap, null, rightRect, null);
        }

        if (showMark) {
            tmp.set(0, 0, markBoxSize[0], markBoxSize[1]);
            matrix.mapRect(tmp);
            // The badge box is reset to the local origin, the top-left corner.
            tmp.set(0, 0, tmp.width(), tmp.height());
            canvas.drawRect(tmp, boxPaint);

            RectF markRect = this.markRect;
            markRect.set(0, 0, markSize, markSize);
            matrix.mapRect(markRect);
            textPaint.setTextSize(markRect.width());
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline so the text centres vertically: top -10 and bottom 3 give 13 / 2
            // - 3 = 3.5.
            float textOffsetY = (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText("错题", tmp.centerX(), tmp.centerY() + textOffsetY, textPaint);
        }
    }

    @Override
    public HitResult hitTest(Matrix matrix, MatrixTransformListener.FloatPoint point) {
        // The tap area is tested before bounds, so it wins even where it lies outside them.
        // Coordinates are truncated to int first.
        if (reEditRect.contains((int) point.x, (int) point.y)) {
            return new HitResult(this, "re_edit");
        }
        if (!bounds.contains((int) point.x, (int) point.y)) {
            return null;
        }

        return new HitResult(this, null);
    }

    @Override
    public void attach(ClipContainer root) {
        super.attach(root);
    }

    @Override
    public void detach(ClipContainer root) {
        // Cached bitmaps are cleared so the next draw after reattaching loads them again.
        this.root = null;
        if (leftBitmap != null) {
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            rightBitmap = null;
        }
    }

    public void setLeftIcon(int leftIconRes, int leftIconSize) {
        this.leftIconRes = leftIconRes;
        this.leftIconSize = leftIconSize;
    }

    public void setRightIcon(int rightIconRes, int rightIconSize, int rightIconExSize) {
        this.rightIconRes = rightIconRes;
        this.rightIconSize = rightIconSize;
        this.rightMarkSize = rightIconExSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }
}
