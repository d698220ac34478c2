/*
 * A horizontal LinearLayout of three equal images in one row, each centred vertically and clipped
 * to rounded corners. Sizes come from the screen width in the constructor. updateLayoutSizes
 * recomputes them on configuration changes and when a delayed check finds the width changed. Taps
 * forward slot 0, 1 or 2 to the presenter, which must already be set as a DiamondMainPresenter.
 * setItemImage places a decoded bitmap into a slot.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ScreenInfo;

import app.sysinfo.DimenUtil;

import app.support.BitmapLoader;

public class FeedDiamondMainAreaView extends LinearLayout implements DiamondAreaView {

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    private DiamondPresenter presenter;

    /**
     * Width and height shared by all three images, kept at a 105:90 ratio; getItemViewHeight
     * exposes the height.
     */
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;

    public FeedDiamondMainAreaView(@NonNull Context context) {
        super(context);

        int leftMargin = ResourceUtil.sDensity;
        int margin = DimenUtil.dpToPx(20.0F);
        int space = DimenUtil.dpToPx(5.0F);
        int widthPixels = ScreenInfo.info.widthPixels;
        // Screen width less two 20dp outer margins and two 5dp gaps, split three ways: at 1080px
        // and density 3 that is (1080 - 120 - 30) / 3 = 310px wide and 310 * 90 / 105 = 265px
        // tall.
        itemWidth = (widthPixels - margin * 2 - space * 2) / 3;
        screenWidth = widthPixels;
        itemHeight = itemWidth * 90 / 105;

        firstImage = new RoundCornerImageView(getContext());
        // The first image carries the left outer margin and the third the right one; each
        // neighbouring pair is separated by both sides' 5dp margins.
        LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
        lp.leftMargin = margin;
        lp.rightMargin = space;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(firstImage, lp);

        secondImage = new RoundCornerImageView(getContext());
        LayoutParams lp2 = new LayoutParams(itemWidth, itemHeight);
        lp2.rightMargin = space;
        lp2.leftMargin = space;
        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(secondImage, lp2);

        thirdImage = new RoundCornerImageView(getContext());
        LayoutParams lp3 = new LayoutParams(itemWidth, itemHeight);
        lp3.leftMargin = space;
        lp3.rightMargin = margin;
        lp3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(thirdImage, lp3);

        // A slot tap needs the presenter set as a DiamondMainPresenter first, or the tap throws.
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
     * Recomputes with 10dp in the gap term, so 1080px at density 3 gives (1080 - 120 - 60) / 3 =
     * 300 by 257px. Only width and height are rewritten: the margins set in the constructor stay,
     * and requestLayout is left to the caller.
     */
    private void updateLayoutSizes() {
        int leftMargin = ResourceUtil.sDensity;
        int margin = DimenUtil.dpToPx(20.0F);
        int space = DimenUtil.dpToPx(10.0F);
        int widthPixels = ScreenInfo.info.widthPixels;
        itemWidth = (widthPixels - margin * 2 - space * 2) / 3;
        screenWidth = widthPixels;
        itemHeight = itemWidth * 90 / 105;

        if (firstImage != null) {
            firstImage.getLayoutParams().width = itemWidth;
            firstImage.getLayoutParams().height = itemHeight;
        }
        if (secondImage != null) {
            secondImage.getLayoutParams().width = itemWidth;
            secondImage.getLayoutParams().height = itemHeight;
        }
        if (thirdImage != null) {
            thirdImage.getLayoutParams().width = itemWidth;
            thirdImage.getLayoutParams().height = itemHeight;
        }
    }

    @Override
    public void setItemImage(int pos, String path) {
        // Every slot is decoded with itemHeight as the size argument; a pos outside 0..2 is
        // decoded and then dropped.
        Bitmap bitmap = BitmapLoader.decodeFile(path, itemHeight, null, false);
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

    public int getItemViewHeight() {
        return itemHeight;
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

    private static class RoundCornerImageView extends AppCompatImageView implements ViewDrawListener {

        private final Path clipPath = new Path();

        public RoundCornerImageView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clips drawing to the view bounds with 8dp rounded corners, resetting and reusing one
            // Path on each draw before the image is drawn.
            float margin = ResourceUtil.sDensity;
            margin = DimenUtil.dpToPx(8.0F);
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
