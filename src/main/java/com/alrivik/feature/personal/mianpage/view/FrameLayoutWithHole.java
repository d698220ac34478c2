/*
 * Paints a translucent layer with a clear square window and a stroked outline as this view's own
 * content, which Android draws before any children. The constructors that call init turn the
 * hole's dp settings into pixels, fill in defaults, and build a screen-sized bitmap and two
 * paints. onDraw then repaints that bitmap on every frame and draws it at the view's origin.
 * getCircleRect and getRadius describe the window for cropViewToCircle, which copies the part of
 * another view under it into a new bitmap.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class FrameLayoutWithHole extends FrameLayout {
    /**
     * -1, which is also opaque white, is the unset marker and is replaced in init by the default
     * translucent white.
     */
    private int backgroundColor;
    private Paint borderPaint;
    private Paint clearPaint;
    private Context context;
    private float density;
    private Bitmap holeBitmap;
    private Canvas holeCanvas;
    /**
     * Hole center and radius are in dp until init scales them to pixels; 0 means use the default.
     */
    private float holeCenterX;
    private float holeCenterY;
    private float holeRadius;

    public FrameLayoutWithHole(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void init(AttributeSet attrs, int defStyle) {
        setWillNotDraw(false);
        this.density = this.context.getResources().getDisplayMetrics().density;
        Point point = new Point();
        point.x = this.context.getResources().getDisplayMetrics().widthPixels;
        point.y = this.context.getResources().getDisplayMetrics().heightPixels;
        // Scales dp to pixels; at density 3 a center of 120 becomes 360 px.
        this.holeCenterX *= this.density;
        this.holeCenterY *= this.density;
        // A zero center means the screen's middle, not the view's; a width of 1080 px gives 540.
        if (this.holeCenterX == 0.0f) {
            this.holeCenterX = point.x >> 1;
        }
        if (this.holeCenterY == 0.0f) {
            this.holeCenterY = point.y >> 1;
        }
        float givenRadius = this.holeRadius;
        float screenDensity = this.density;
        // A radius of 0 means 130 dp, which is 390 px at density 3.
        this.holeRadius = (givenRadius == 0.0f ? 130.0f : givenRadius) * screenDensity;
        int givenColor = this.backgroundColor;
        this.backgroundColor = givenColor == -1 ? Color.parseColor("#B3FFFFFF") : givenColor;
        // The bitmap is as large as the screen, so hole coordinates are pixels measured from the
        // view's top-left corner.
        this.holeBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.holeBitmap);
        this.holeCanvas = canvas;
        Paint paint = new Paint();
        this.clearPaint = paint;
        paint.setColor(-1);
        // CLEAR makes the pixels it covers transparent, cutting the window out of the background
        // fill; the paint color has no effect in this mode.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.clearPaint.setFlags(1);
        Paint paint2 = new Paint();
        this.borderPaint = paint2;
        paint2.setColor(-1118482);
        this.borderPaint.setFlags(1);
        int uiMode = ResourceUtil.sUiMode;
        this.borderPaint.setStrokeWidth(DimenUtil.dpToPx(3.0f));
        // The 3 dp stroke is centered on its rectangle's edges.
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Takes v's drawing cache, copies the getCircleRect region scaled to maxRect's size into a new
     * bitmap, and returns it. Returns null if no cache is available or if anything throws.
     */
    public Bitmap cropViewToCircle(View v, RectF maxRect) {
        try {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bitmap = v.getDrawingCache();
            if (bitmap == null) {
                return null;
            }
            Rect srcRect = getCircleRect();
            Bitmap output = Bitmap.createBitmap((int) maxRect.width(), (int) maxRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(-1);
            canvas.drawRect(0.0f, 0.0f, maxRect.width(), maxRect.height(), paint);
            // Because the white base is fully opaque, SRC_IN yields the cache pixels as drawn,
            // alpha included.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The source square is scaled to fill the output; a 778 px source drawn into a 388 px
            // output is shrunk to about half.
            canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, (int) maxRect.width(), (int) maxRect.height()), paint);
            v.setDrawingCacheEnabled(false);
            return output;
        } catch (Throwable th) {
            return null;
        }
    }

    // Bounds of the hole, inset by one pixel on each side.
    public Rect getCircleRect() {
        Rect r = new Rect();
        // Example: center (540, 960), radius 390, left 0, top 0 gives left 151, top 571, right
        // 929, bottom 1349, a 778 px square.
        r.left = (int) ((this.holeCenterX - getLeft()) - this.holeRadius + 1.0f);
        r.top = (int) ((this.holeCenterY + getTop()) - this.holeRadius + 1.0f);
        r.right = (int) (r.left + (this.holeRadius * 2.0f) - 2.0f);
        r.bottom = (int) (r.top + (this.holeRadius * 2.0f) - 2.0f);
        return r;
    }

    public float getRadius() {
        // Example: a 390 px radius gives 388; PersonalEditAvatarPageWindow uses this value as the
        // crop output's width and height.
        return this.holeRadius - 2.0f;
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutWithHole);
        this.backgroundColor = ta.getColor(R.styleable.FrameLayoutWithHole_background_colors, -1);
        // Attributes are read as plain floats in dp; missing ones stay 0 and init replaces them
        // with defaults.
        this.holeRadius = ta.getFloat(R.styleable.FrameLayoutWithHole_hole_radius, 0.0f);
        this.holeCenterX = ta.getFloat(R.styleable.FrameLayoutWithHole_radius_x, 0.0f);
        this.holeCenterY = ta.getFloat(R.styleable.FrameLayoutWithHole_radius_y, 0.0f);
        // init must run after these fields are read, because it scales them and fills in their
        // defaults.
        init(null, 0);
        ta.recycle();
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * radius, centerX and centerY are in dp; pass 0 for the default geometry and -1 for the
     * default color.
     */
    public FrameLayoutWithHole(Context context, int bgColor, int radius, int centerX, int centerY) {
        this(context);
        this.backgroundColor = bgColor;
        this.holeRadius = radius;
        this.holeCenterX = centerX;
        this.holeCenterY = centerY;
        init(null, 0);
    }

    @RequiresApi(api = 21)
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every frame clears the bitmap, fills it with the background color, cuts out the square
        // window, then strokes a rectangle 0.8 dp larger on each side.
        this.holeBitmap.eraseColor(0);
        this.holeCanvas.drawColor(this.backgroundColor);
        this.holeCanvas.drawRect(this.holeCenterX - this.holeRadius, this.holeCenterY - this.holeRadius, this.holeCenterX + this.holeRadius, this.holeCenterY + this.holeRadius, this.clearPaint);
        this.holeCanvas.drawRect((this.holeCenterX - this.holeRadius) - ResourceUtil.dpToPx(0.8f), (this.holeCenterY - this.holeRadius) - ResourceUtil.dpToPx(0.8f), this.holeCenterX + this.holeRadius + ResourceUtil.dpToPx(0.8f), this.holeCenterY + this.holeRadius + ResourceUtil.dpToPx(0.8f), this.borderPaint);
        canvas.drawBitmap(this.holeBitmap, 0.0f, 0.0f, (Paint) null);
    }
}
