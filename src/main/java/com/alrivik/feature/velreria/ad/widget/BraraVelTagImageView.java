/*
 * Image view that paints two overlays on top of its image: an optional logo bitmap scaled into an
 * icon box in the bottom-right corner, inset by margins, and a themed ad tag of 30 by 16 dp in the
 * top-right corner. onDraw draws the image, then the logo, then the tag, so the tag sits on top.
 * Setters change sizes, margins, the logo and whether the tag shows; onThemeChange only
 * invalidates, so the tag is looked up and themed again on the next draw.
 */
package com.alrivik.feature.velreria.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("AppCompatCustomView")
public class BraraVelTagImageView extends ImageView {

    /**
     * Null until setLogo is called; drawAdLogo draws nothing while it is null or has zero width or
     * height.
     */
    private Bitmap logoBitmap;
    /**
     * Icon box size in pixels, 20 dp by default; the logo is stretched to exactly this box,
     * whatever its aspect ratio.
     */
    private float iconWidth = DimenUtil.dpToPx(20);
    private float iconHeight = DimenUtil.dpToPx(20);
    private int horMargin = DimenUtil.dpToPx(3);
    private int verMargin = DimenUtil.dpToPx(3);
    private boolean enableTag = true;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BraraVelTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int logoIconId = ResourceUtil.defaultLogoIconId;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BraraVelTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        int logoIconId = ResourceUtil.defaultLogoIconId;
    }

    public BraraVelTagImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        int logoIconId = ResourceUtil.defaultLogoIconId;
    }

    public BraraVelTagImageView(Context context) {
        super(context);
        int logoIconId = ResourceUtil.defaultLogoIconId;
    }

    private void drawAdLogo(Canvas canvas) {
        // save and restore wrap the translate, so the tag drawn afterwards starts again from the
        // view's origin.
        canvas.save();
        if (logoBitmap != null && getWidth() > 0 && getHeight() > 0 && logoBitmap.getWidth() > 0 && logoBitmap.getHeight() > 0) {

            // Moves the origin to the box's top-left corner: with a 300 px wide view, a 60 px icon
            // and a 9 px margin, x = 300 - 60 - 9 = 231, truncated to int.
            canvas.translate((int) (getWidth() - iconWidth - horMargin), (int) (getHeight() - iconHeight - verMargin));
            float waterMaskWidth = iconWidth;
            float waterMaskHeight = iconHeight;
            // The scale factors map the bitmap onto the box: a 120 by 120 bitmap drawn into a 60
            // px box gets 0.5 on both axes.
            float sx = waterMaskWidth / logoBitmap.getWidth();
            float sy = waterMaskHeight / logoBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy); //长和宽放大缩小的比例
            // A new scaled bitmap is created on every draw in which the logo is present.
            Bitmap resizeBmp = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(resizeBmp, 0, 0, null);
        }
        canvas.restore();
    }

    /**
     * 绘制广告标记
     */
    private void drawAdTag(Canvas canvas) {
        canvas.save();
        // The tag drawable is looked up by name on each draw; if it is missing or the tag is
        // disabled, nothing is drawn.
        Drawable tagDrawable = ResourceUtil.getDrawable("mixed_ad_tag_light.png");
        if (enableTag && tagDrawable != null && getWidth() > 0 && getHeight() > 0) {
            final int width = DimenUtil.dpToPx(30);
            final int height = DimenUtil.dpToPx(16);
            Drawable tagBp = ResourceUtil.getThemedDrawable(tagDrawable);
            // Shifts right by the tag width so the tag's right edge meets the view's right edge at
            // the top.
            canvas.translate((float) getWidth() - width, 0);
            tagBp.setBounds(0, 0, width, height);
            tagBp.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAdLogo(canvas);
        drawAdTag(canvas);
    }

    public void setEnableTag(boolean enableTag) {
        this.enableTag = enableTag;
    }

    public void setHorMargin(int horMargin) {
        this.horMargin = horMargin;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setLogo(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public void setVerMargin(int verMargin) {
        this.verMargin = verMargin;
    }

    /**
     * Invalidates so the next onDraw fetches the themed tag drawable again.
     */
    public void onThemeChange() {
        invalidate();
    }
}
