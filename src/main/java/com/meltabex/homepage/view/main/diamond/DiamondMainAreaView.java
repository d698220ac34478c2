/*
 * A FrameLayout of three images, each clipped to a rounded rectangle. A square sits on the left,
 * centred vertically, and two shorter images are pinned to the top right and bottom right. Sizes
 * come from the screen width, first in the constructor and later in updateLayoutSizes, which both
 * the configuration-change hook and a delayed width check call. Images arrive by slot through
 * setItemImage. Each tap casts the presenter to DiamondMainPresenter and forwards slot index 0, 1
 * or 2, so setPresenter must run before any tap.
 */
package com.meltabex.homepage.view.main.diamond;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ScreenInfo;

import app.sysinfo.DimenUtil;

import app.support.BitmapLoader;

public class DiamondMainAreaView extends FrameLayout implements DiamondAreaView {

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    private DiamondPresenter presenter;

    /**
     * Side length of the left square and width of both right images; imageHeight keeps the right
     * images at a 161:74 width-to-height ratio.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Screen width the current sizes were computed from; the delayed check compares against it.
     */
    private int screenWidth;

    public DiamondMainAreaView(@NonNull Context context) {
        super(context);

        int margin = ResourceUtil.sDensity;
        int bothSide = DimenUtil.dpToPx(20.0F);
        int space = DimenUtil.dpToPx(6.0F);
        int widthPixels = ScreenInfo.info.widthPixels;
        // Half the screen minus the 20dp outer margin and the 6dp gap: at 1080px and density 3
        // that is 540 - 60 - 18 = 462px, and imageHeight becomes 462 * 74 / 161 = 212px after
        // integer division.
        imageWidth = (widthPixels / 2) - bothSide - space;
        screenWidth = widthPixels;
        imageHeight = imageWidth * 74 / 161;

        firstImage = new RoundCornerImageView(getContext());
        LayoutParams lp = new LayoutParams(imageWidth, imageWidth);
        lp.leftMargin = bothSide;
        lp.rightMargin = space;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(firstImage, lp);

        secondImage = new RoundCornerImageView(getContext());
        LayoutParams lp2 = new LayoutParams(imageWidth, imageHeight);
        lp2.rightMargin = bothSide;
        lp2.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(secondImage, lp2);

        thirdImage = new RoundCornerImageView(getContext());
        LayoutParams lp3 = new LayoutParams(imageWidth, imageHeight);
        lp3.rightMargin = bothSide;
        lp3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(thirdImage, lp3);

        // Taps reach the presenter as slot indexes; the presenter must already be set and must be
        // a DiamondMainPresenter, or the tap throws.
        firstImage.setOnClickListener(v -> {
            ((DiamondMainPresenter) presenter).onItemClick(0);
        });
        secondImage.setOnClickListener(v -> {
            ((DiamondMainPresenter) presenter).onItemClick(1);
        });
        thirdImage.setOnClickListener(v -> {
            ((DiamondMainPresenter) presenter).onItemClick(2);
        });

        // Re-check the screen width after a delay and relayout if it changed
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                int widthPixels = ScreenInfo.info.widthPixels;
                if (widthPixels != screenWidth) {
                    updateLayoutSizes();
                    requestLayout();
                }
            }
        }, 1000L);
    }

    /**
     * Recomputes sizes with a single 26dp offset, which equals the constructor's 20dp margin plus
     * 6dp gap, so 1080px still gives 462 by 212. It only rewrites the children's LayoutParams; the
     * delayed check follows it with requestLayout so the new sizes take effect.
     */
    private void updateLayoutSizes() {
        int screenWidth = ScreenInfo.info.widthPixels;

        int spaceWidth = ResourceUtil.sDensity;
        spaceWidth = DimenUtil.dpToPx(26.0F);
        imageWidth = (screenWidth / 2) - spaceWidth;

        screenWidth = ScreenInfo.info.widthPixels;
        // The local screenWidth shadows the field, so the field is assigned explicitly here.
        this.screenWidth = screenWidth;
        imageHeight = imageWidth * 74 / 161;

        if (firstImage != null) {
            firstImage.getLayoutParams().width = imageWidth;
            firstImage.getLayoutParams().height = imageWidth;
        }
        if (secondImage != null) {
            secondImage.getLayoutParams().width = imageWidth;
            secondImage.getLayoutParams().height = imageHeight;
        }
        if (thirdImage != null) {
            thirdImage.getLayoutParams().width = imageWidth;
            thirdImage.getLayoutParams().height = imageHeight;
        }
    }

    @Override
    public void setItemImage(int pos, String path) {
        // The left square is decoded with its width as the size argument and the right images with
        // their height; a pos outside 0..2 is decoded and then dropped.
        Bitmap bitmap = BitmapLoader.decodeFile(path, pos == 0 ? imageWidth : imageHeight, null, false);
        if (pos == 0) {
            firstImage.setImageBitmap(bitmap);
        } else if (pos == 1) {
            secondImage.setImageBitmap(bitmap);
        } else if (pos == 2) {
            thirdImage.setImageBitmap(bitmap);
        }
    }

    public ImageView getFirstView() {
        return firstImage;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 切换横竖屏
        updateLayoutSizes();
    }

    @Override
    public void setPresenter(DiamondPresenter presenter) {
        this.presenter = presenter;
    }

    private static class RoundCornerImageView extends AppCompatImageView {

        private final Path clipPath = new Path();

        public RoundCornerImageView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clips drawing to a rounded rectangle over the full view bounds; with a 0dp radius
            // the corners stay square. The same Path is reset and reused on each draw.
            float margin = ResourceUtil.sDensity;
            margin = DimenUtil.dpToPx(0.0F);
            Path path = clipPath;
            path.reset();
            int width = getWidth();
            int height = getHeight();
            RectF bounds = new RectF(0, 0, width, height);
            path.addRoundRect(bounds, margin, margin, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }

}
