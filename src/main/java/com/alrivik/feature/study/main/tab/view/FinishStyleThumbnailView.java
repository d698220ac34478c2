/*
 * Abstract thumbnail stack for a bottom menu: a 50dp rounded image, a second 50dp image drawn over
 * it, a small count badge, a dimmed loading overlay and a labelled tip chip with an arrow. The
 * constructor builds every child once and keeps each in a protected final field, so subclasses
 * only change visibility and content; the tip and badge start INVISIBLE and the overlay GONE.
 * Tapping anywhere emits a Pair of null and 0 on the view model's pair event. Subclasses supply
 * the style and root view required by ThumbnailView.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.sysinfo.DimenUtil;

public abstract class FinishStyleThumbnailView extends FrameLayout implements ThumbnailView {

    protected final RoundedImageView thumbnailImage;
    protected final RoundedImageView secondaryThumbnail;
    protected final TextView tipView;
    protected final TextView countBadge;
    protected final FrameLayout loadingOverlay;

    public FinishStyleThumbnailView(@NonNull Context context, BottomMenuVModel viewModel) {
        super(context);

        // 标签TextView
        tipView = new TextView(context);
        tipView.setVisibility(INVISIBLE);
        tipView.setText(ResourceUtil.getString(R.string.FinishStyleThumbnailView_eb5e4ecd));
        // The drawable is looked up by file name through ResourceUtil; the bounds set next are
        // needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
        // drawable's bounds exactly as given.
        Drawable rightDrawable = ResourceUtil.getDrawable("home_camera_icon_arrow.png");
        // Bounds of left 0, top 1dp, right 8dp and bottom 8dp give an arrow 8dp wide and 7dp tall,
        // shifted down by 1dp.
        rightDrawable.setBounds(0, DimenUtil.dpToPx(1.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(8.0F));
        tipView.setCompoundDrawables(null, null, rightDrawable, null);
        // The size is converted from dp to pixels and set in PX units, so it ignores the user's
        // font scale, unlike an sp size.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));

        // Fixed at 50 x 24dp, the same width as the thumbnails.
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(24.0F));
        layoutParams.rightMargin = DimenUtil.dpToPx(24.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        tipView.setTextColor(Color.WHITE);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#535EFF"));
        background.setCornerRadius(DimenUtil.dpToPx(6.0F));
        tipView.setBackground(background);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(DimenUtil.dpToPx(9.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(4.0F));
        layoutParams.topMargin = DimenUtil.dpToPx(56.0F);
        addView(tipView, layoutParams);

        // 缩略图
        thumbnailImage = new RoundedImageView(context);
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailImage.setCornerRadius(DimenUtil.dpToPx(8.0F));
        // Added after tipView, so it draws above the tip wherever they overlap; with no gravity it
        // sits in the top-left corner.
        addView(thumbnailImage,
                new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));

        // 第二张缩略图
        secondaryThumbnail = new RoundedImageView(context);
        secondaryThumbnail.setCornerRadius(DimenUtil.dpToPx(8.0F));
        secondaryThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Same size and corner radius as thumbnailImage and added later at the same spot, so it
        // covers the primary image whenever it is visible.
        addView(secondaryThumbnail,
                new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));

        // 扫描件数量标识
        countBadge = new TextView(context);
        countBadge.setTextColor(Color.WHITE);
        countBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0F));
        countBadge.setGravity(Gravity.CENTER);
        countBadge.setVisibility(INVISIBLE);
        // One 4dp radius used for all four corners of the badge background.
        int round = DimenUtil.dpToPx(4.0F);
        countBadge.setBackgroundDrawable(
                ResourceUtil.createRoundRectDrawable(round, round, round, round,
                        Color.parseColor("#FF535EFF")));

        // 18 x 14dp placed 4dp in from the top-left; because it is added after both thumbnails, it
        // sits over their corner.
        LayoutParams layoutParams2 = new LayoutParams(DimenUtil.dpToPx(18.0F), DimenUtil.dpToPx(14.0F));
        layoutParams2.leftMargin = DimenUtil.dpToPx(4.0F);
        layoutParams2.topMargin = DimenUtil.dpToPx(4.0F);
        addView(countBadge, layoutParams2);

        // loading蒙层
        loadingOverlay = new FrameLayout(context);
        // ARGB 0x60000000 is black at alpha 0x60 (96 of 255, about 38%), dimming the thumbnail
        // under it.
        loadingOverlay.setBackgroundColor(0x60000000);
        ThumbnailLoadingView loadingView = new ThumbnailLoadingView(context);
        LayoutParams loadingLp = new LayoutParams(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F));
        loadingLp.gravity = Gravity.CENTER;
        loadingOverlay.addView(loadingView, loadingLp);
        // Hidden with GONE, unlike the INVISIBLE tip and badge; it is added last and sized 50dp,
        // so when shown it covers the thumbnail area above every earlier child.
        loadingOverlay.setVisibility(GONE);
        addView(loadingOverlay, new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));

        setOnClickListener(v -> viewModel.getPairEvent().emit(new Pair<>(null, 0)));
    }

    @Override
    @NonNull
    public abstract BottomMenuVModel.ThumbnailViewStyle getStyle();

    @Override
    public abstract ViewGroup getView();

    /**
     * Always the primary image, never secondaryThumbnail.
     */
    @Override
    public RoundedImageView getThumbnailView() {
        return thumbnailImage;
    }
}
