/*
 * Draws the collapsed form of the translate banner: a rounded background holding a source label, a
 * convert icon and a target label in a row. setProgress morphs this from full width at 0 to a
 * small pill in the bottom-right corner at 1, moving and scaling the labels and icon while
 * applyScale shrinks the background. Both use the pill size and offsets that onLayout computes, so
 * a progress value takes full effect only after a layout pass. An invisible touch area over the
 * pill rectangle forwards clicks to the banner's callback.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class SmallView extends FrameLayout implements View.OnClickListener {
    interface SmallViewCallback {
    }

    private LinearLayout contentLayout;
    private View background;
    private TextView srcText;
    private LinearLayout srcContainer;
    private ImageView icon;
    private LinearLayout iconContainer;
    private TextView tgtText;
    private LinearLayout tgtContainer;
    private int sidePadding;
    private int iconMargin;
    private float progress;
    /**
     * Pill size in pixels, set in onLayout: the width is the sum of the 0.75-scaled label, icon,
     * side-padding and icon-margin widths, and the height is 20dp.
     */
    private float contentWidth;
    private float contentHeight;
    /**
     * Inset of the pill from the right and bottom edges, 5dp each, set in onLayout.
     */
    private int offsetX;
    private int offsetY;
    private SmallViewCallback callback;
    /**
     * Frame padding of 10dp; field initializers run after super(context), so getContext() is
     * already usable here.
     */
    private int padding = (int) ResourceUtil.dpToPx(getContext(), 10);
    private View touchArea;

    public SmallView(Context context) {
        super(context);

        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);
        setClipChildren(false);

        background = new View(getContext());
        addView(background, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        sidePadding = (int) ResourceUtil.dpToPx(getContext(), 20);
        contentLayout.setPadding(sidePadding, 0, sidePadding, 0);
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int textSidePadding = (int) ResourceUtil.dpToPx(getContext(), 14);

        srcText = new TextView(getContext());
        srcText.setGravity(Gravity.CENTER);
        srcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.dpToPx(getContext(), 12));

        srcContainer = new LinearLayout(getContext());
        srcContainer.setGravity(Gravity.CENTER_VERTICAL);
        srcContainer.setPadding(textSidePadding, 0, textSidePadding, 0);
        srcContainer.addView(srcText);

        int height = (int) ResourceUtil.dpToPx(getContext(), 30);
        contentLayout.addView(srcContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));

        icon = new ImageView(getContext());

        iconContainer = new LinearLayout(getContext());
        iconContainer.addView(icon);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconMargin = (int) ResourceUtil.dpToPx(getContext(), 12);
        layoutParams.rightMargin = iconMargin;
        layoutParams.leftMargin = iconMargin;
        contentLayout.addView(iconContainer, layoutParams);

        tgtText = new TextView(getContext());
        tgtText.setGravity(Gravity.CENTER);
        tgtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.dpToPx(getContext(), 12));

        tgtContainer = new LinearLayout(getContext());
        tgtContainer.setGravity(Gravity.CENTER_VERTICAL);
        tgtContainer.setPadding(textSidePadding, 0, textSidePadding, 0);
        tgtContainer.addView(tgtText);

        contentLayout.addView(tgtContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));

        touchArea = new View(getContext());
        touchArea.setOnClickListener(this);
        addView(touchArea);

        onThemeChanged();
    }

    // Shrinks the background toward its bottom-right corner as progress goes from 0 to 1.
    private void applyScale(float progress) {
        if (getHeight() > 0) {
            // Goes from 1 at progress 0 to contentWidth / width at progress 1, e.g. width 300,
            // contentWidth 150 and progress 0.5 give 0.5 + 0.5 * 0.5 = 0.75; the result is clamped
            // to [0, 1].
            float scaleX = contentWidth / background.getWidth() + (background.getWidth() - contentWidth) / background.getWidth() * (1 - progress);
            scaleX = Math.max(0, Math.min(1, scaleX));
            // The pivot on the right edge keeps that edge fixed while the width shrinks; the Y
            // pivot does the same for the bottom edge.
            background.setPivotX(background.getWidth());
            background.setScaleX(scaleX);
            scaleX = contentHeight / background.getHeight() + (background.getHeight() - contentHeight) / background.getHeight() * (1 - progress);
            scaleX = Math.max(0, Math.min(1, scaleX));
            background.setPivotY(background.getHeight());
            background.setScaleY(scaleX);
            // The background sits inside the 10dp padding, so shifting it by padding minus offset
            // at progress 1 moves its right and bottom edges onto the pill's, 5dp from the view's
            // edges.
            float xOffset = padding - offsetX;
            float yOffset = padding - offsetY;
            background.setTranslationX(xOffset * progress);
            background.setTranslationY(yOffset * progress);
        }
    }

    // Moves and scales the language labels and the icon into the collapsed pill at the bottom-right.
    public void setProgress(float progress) {
        this.progress = progress;
        applyScale(progress);

        // Goes from 1 at progress 0 to 0.75 at progress 1, the same factor used for the pill size
        // in onLayout.
        float scale = 0.75f + (1 - progress) * 0.25f;
        float xOffset = sidePadding * 0.75f;
        float srcTextWidth = srcText.getWidth() * 0.75f;
        float srcTextTranslateX = padding + (srcContainer.getLeft() + srcContainer.getRight()) / 2;
        // The target center is the pill's left edge plus its scaled side padding plus half the
        // scaled text width; the shift is the distance from the current center times progress.
        srcTextTranslateX = (getWidth() - contentWidth - offsetX + xOffset + srcTextWidth / 2 - srcTextTranslateX) * progress;
        srcContainer.setTranslationX(srcTextTranslateX);

        float spaceCase = padding + (tgtContainer.getTop() + tgtContainer.getBottom()) / 2;
        // Distance to the pill's vertical center, e.g. height 200, offsetY 5 and contentHeight 20
        // give 185; from a current center of 95 that is 90, so progress 0.5 moves the row down 45.
        float tranYEnd = (getHeight() - offsetY - contentHeight / 2) - spaceCase;
        float tranY = progress * tranYEnd;
        srcContainer.setTranslationY(tranY);

        float tgtTextTranslateX = padding + (tgtContainer.getLeft() + tgtContainer.getRight()) / 2;
        float tgtTextWidth = tgtText.getWidth() * 0.75f;
        tgtTextTranslateX = (getWidth() - offsetX - xOffset - tgtTextWidth / 2 - tgtTextTranslateX) * progress;
        tgtContainer.setTranslationX(tgtTextTranslateX);
        tgtContainer.setTranslationY(tranY);

        iconContainer.setTranslationY(tranY);
        float iconTranslateX = iconContainer.getWidth() * 0.75f;
        // The icon's target center sits left of the target text by the scaled text width, the
        // scaled icon margin and half the scaled icon width; totalX first holds those widths plus
        // the icon's current center.
        float totalX = iconMargin * 0.75f + tgtText.getWidth() * 0.75f;
        totalX += padding + (iconContainer.getLeft() + iconContainer.getRight()) / 2;
        totalX = progress * (getWidth() - offsetX - xOffset - iconTranslateX / 2 - totalX);
        iconContainer.setTranslationX(totalX);

        // Only the text views and the icon container are scaled, around their own centers, so the
        // translations above, which aim at centers, still land them in place.
        srcText.setScaleX(scale);
        srcText.setScaleY(scale);
        tgtText.setScaleX(scale);
        tgtText.setScaleY(scale);

        iconContainer.setScaleX(scale);
        iconContainer.setScaleY(scale);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // setCallback must be given a SmallViewCallbackAdapter, since this cast is how the
            // banner is reached; nothing happens when no callback or no banner callback is set.
            SmallViewCallbackAdapter callbackAdapter = (SmallViewCallbackAdapter) callback;
            PageTranslateBanner banner = callbackAdapter.banner;
            if (PageTranslateBanner.getCallback(banner) != null) {
                PageTranslateBanner.getCallback(banner).onSmallViewClick();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        contentWidth = srcText.getWidth() * 0.75f + tgtText.getWidth() * 0.75f + icon.getWidth() * 0.75f + sidePadding * 0.75f * 2 + iconMargin * 0.75f * 2;
        contentHeight = ResourceUtil.dpToPx(getContext(), 20);
        offsetX = (int) ResourceUtil.dpToPx(getContext(), 5);
        offsetY = (int) ResourceUtil.dpToPx(getContext(), 5);

        applyScale(progress);

        // The touch area covers the pill rectangle whatever the progress: it spans contentWidth
        // leftward from offsetX inside the right edge and contentHeight up from offsetY above the
        // bottom; touchAreaLeft holds the right edge.
        int touchAreaLeft = getWidth() - offsetX;
        int touchAreaRight = (int) (touchAreaLeft - contentWidth);
        int touchAreaBottom = getHeight() - offsetY;
        int touchAreaTop = (int) (touchAreaBottom - contentHeight);
        touchArea.layout(touchAreaRight, touchAreaTop, touchAreaLeft, touchAreaBottom);
    }

    public void onThemeChanged() {
        int radius = (int) ResourceUtil.dpToPx(getContext(), 30);
        RoundRectDrawable rectDrawable = new RoundRectDrawable(radius, ResourceUtil.getColor("page_tran_view_bg_color"));
        background.setBackground(rectDrawable);

        srcText.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        tgtText.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        icon.setImageDrawable(ResourceUtil.getDrawable("tran_convert.svg"));
    }

    public void setCallback(SmallViewCallback callback) {
        this.callback = callback;
    }

    public void setSrcLanguageText(String text) {
        srcText.setText(text);
        // A new label width changes the pill size, so a layout pass is requested to rerun
        // onLayout.
        requestLayout();
    }

    public void setTgtLanguageText(String text) {
        tgtText.setText(text);
        requestLayout();
    }

}
