/*
 * A large recommendation item built on DefaultPictureRecommendItemView. Its picture sits in a
 * frame of fixed dp size, centred across the content layout. The frame draws a 40dp dark gradient
 * over its bottom edge. The title is laid out as two lines over that band, white by default and a
 * darker colour when the skin's night filter is on. isBigRecommend reports the big style.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class BigPictureRecommendItemView extends DefaultPictureRecommendItemView {

    public BigPictureRecommendItemView(Context context, PictureViewerSkinProvider skin, PictureRecommendItemView.ItemViewConfig config, PictureInfo pictureInfo) {
        super(context, skin, config, pictureInfo);
    }

    @Override
    protected void initPictureView(Context context) {
        pictureContainer = new GradientFrameLayout(context);
        // The id 1000 is what the title's alignment rule refers to, so it must match the subject
        // used in addTitleView.
        pictureContainer.setId(1000);
        // 创建图片视图
        addPictureView(context, pictureContainer);
        // The count view is added after the picture, so it draws above it, and the gradient, drawn
        // after all children, covers both.
        addCountView(context, pictureContainer);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, layoutConfig.contentWidth), ScreenUtil.dpToPx(context, layoutConfig.contentHeight));
        rlp.leftMargin = ScreenUtil.dpToPx(context, 6.0f);
        rlp.rightMargin = ScreenUtil.dpToPx(context, 6.0f);
        // Rule 14 is CENTER_HORIZONTAL. The image container is centred horizontally in contentLayout.
        rlp.addRule(14, 1000);
        contentLayout.addView(pictureContainer, rlp);
    }

    @Override
    protected void addPictureView(Context context, FrameLayout container) {
        if (container == null)
            return;
        ImageCodec_PictureView.Config config = new ImageCodec_PictureView.Config();
        config.supportAnimation = false;
        config.scaleType = ImageView.ScaleType.CENTER;
        config.canZoom = false;
        // Without an image codec implementation the method returns before creating anything,
        // leaving pictureView as it was and the container without a picture.
        if (ImageCodecFactory.getImageCodecViewImpl(context) == null) {
            return;
        }
        // 生成可加载图片的 PictureView
        pictureView = ImageCodecFactory.getImageCodecViewImpl(context).createPictureView(config);
        pictureView.setBackgroundColor(Color.parseColor("#3a3a3a"));
        // Both dimensions are -1 (MATCH_PARENT), so the picture fills the container and CENTER
        // scaling shows it unscaled in the middle.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        container.addView(pictureView, flp); // 加到容器里
    }

    @Override
    protected void addTitleView(Context context) {
        // Returns early once a title exists, so repeat calls do not add a second TextView.
        if (titleView != null) {
            return;
        }
        titleView = new TextView(context);
        titleView.setBackgroundColor(0);
        // Unit 0 is pixels, so the 14dp value is first converted to pixels by ScreenUtil.
        titleView.setTextSize(0, ScreenUtil.dpToPx(context, 14.0f));
        int textColor = Color.parseColor("#ffffffff");
        if (skinProvider != null && skinProvider.isEnableNightColorFilter()) { // 若开启夜间模式，改变色值
            textColor = Color.parseColor("#ff536270");
        }
        titleView.setTextColor(textColor);
        titleView.setLines(2);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 20.0f));
        rlp.topMargin = ScreenUtil.dpToPx(context, 0.0f);
        rlp.bottomMargin = ScreenUtil.dpToPx(context, 6.0f);
        rlp.leftMargin = ScreenUtil.dpToPx(context, 10.0f);
        rlp.rightMargin = ScreenUtil.dpToPx(context, 10.0f);
        // Rule 8 is ALIGN_BOTTOM against the picture container, so with the 6dp bottom margin the
        // title sits inside the bottom gradient band rather than below the picture.
        rlp.addRule(8, 1000);
        contentLayout.addView(titleView, rlp); // 加到容器里
    }

    /**
     * 判断是否为大尺寸推荐样式
     */
    @Override
    protected boolean isBigRecommend() {
        return true;
    }

    /**
     * 底部带渐变的 FrameLayout，大推荐用
     */
    private static class GradientFrameLayout extends FrameLayout {

        /**
         * Runs from fully transparent at the top to black at alpha 127 of 255, about half opacity,
         * at the bottom of its bounds.
         */
        GradientDrawable gradientDrawable;
        Context context;

        public GradientFrameLayout(Context context) {
            super(context);
            this.context = context;

            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, // 渐变方向，从上到下
                    new int[]{Color.argb(0, 0, 0, 0), Color.argb(127, 0, 0, 0)}); // 渐变颜色
            gradientDrawable.setShape(GradientDrawable.RECTANGLE); // 形状：矩形
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawing after super.dispatchDraw puts the gradient on top of every child view.
            super.dispatchDraw(canvas);
            canvas.save();
            gradientDrawable.draw(canvas);
            canvas.restore();
        }

        // 渐变区域位于 View 底部，高40dp，竖向渐变
        @Override
        protected void onLayout(boolean a_changed, int a_l, int a_t, int a_r, int a_b) {
            super.onLayout(a_changed, a_l, a_t, a_r, a_b);
            Rect rect = new Rect();
            getDrawingRect(rect);
            // Only the bottom 40dp of the drawing rect is shaded: with a 600px-tall frame at
            // density 3, the band spans 480px to 600px.
            rect.top = rect.bottom - ScreenUtil.dpToPx(context, 40.0f);
            gradientDrawable.setBounds(rect);
        }

    }

}
