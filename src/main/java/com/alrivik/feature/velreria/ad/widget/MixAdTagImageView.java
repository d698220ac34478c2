/*
 * Rounded-corner image view that also keeps ad logo and tag settings (bitmap, icon id, icon size,
 * margins, tag switch), each set through its own setter. Its onDraw hands drawing straight to
 * RoundCornerImageView, so what appears is the image clipped to the parent's rounded rectangle.
 * Each constructor goes through a parent constructor that runs the parent's init, so the clip path
 * exists whichever one is used.
 */
package com.alrivik.feature.velreria.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.sysinfo.DimenUtil;

public class MixAdTagImageView extends RoundCornerImageView {

    private Bitmap logoBitmap;
    /**
     * -1 until setLogoIconId is called.
     */
    private int logoIconId = -1;
    /**
     * Sizes and margins are in pixels, defaulting to 20 dp and 3 dp converted by DimenUtil.
     */
    private int iconWidth = DimenUtil.dpToPx(20);
    private int iconHeight = DimenUtil.dpToPx(20);
    private int horMargin = DimenUtil.dpToPx(3);
    private int verMargin = DimenUtil.dpToPx(3);
    private boolean enableTag = true;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MixAdTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes a defStyleRes of 0 to the four-argument parent constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MixAdTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public MixAdTagImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MixAdTagImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the parent's rounded clip and image drawing run here.
        super.onDraw(canvas);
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

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public void setLogoIconId(int logoIconId) {
        this.logoIconId = logoIconId;
    }

    public void setVerMargin(int verMargin) {
        this.verMargin = verMargin;
    }
}
