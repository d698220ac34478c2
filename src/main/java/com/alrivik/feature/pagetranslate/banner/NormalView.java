/*
 * Builds a rounded banner bar laid out as one horizontal row: a source-language button, a
 * conversion icon, a target-language button, a weighted spacer, then the more and cancel icons at
 * the right end. The constructor creates every child, paints the bar background, themes both
 * language buttons and loads the icon images. Callers fill the buttons through setSrcLanguageText
 * and setTgtLanguageText. They reach the bar and its key children through the getters, for example
 * to position or animate them.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LayoutLimitedFrameLayout;
import com.alrivik.ui.widget.RoundRectDrawable;

public class NormalView extends LayoutLimitedFrameLayout implements View.OnClickListener {
    private ItemView srcButton;
    private ItemView tgtButton;
    private LinearLayout bgLayout;
    private ImageView translateIconView;
    private ImageView moreIcon;
    private ImageView cancelIcon;

    interface NormalViewCallback {

    }

    public NormalView(Context context) {
        super(context);
        // The 10 dp padding on all sides keeps the bar's rounded edge off the view bounds.
        int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 10);
        setPadding(padding, padding, padding, padding);
        bgLayout = new LinearLayout(getContext());
        //消耗点击，防止用户点到下面的。
        bgLayout.setOnClickListener((v) -> {
        });
        bgLayout.setGravity(Gravity.CENTER_VERTICAL);
        int hPadding = (int) (ResourceUtil.convertDipToPixels(getContext(), 20));
        // Only horizontal padding of 20 dp is set, so the bar's height follows its tallest child,
        // centered vertically by the gravity above.
        bgLayout.setPadding(hPadding, 0, hPadding, 0);
        addView(bgLayout);

        srcButton = new ItemView(getContext());
        srcButton.setOnClickListener(this);
        // Both language buttons share this 30 dp height and wrap their width to the text, so a
        // longer language name widens its button.
        int buttonHeight = (int) ResourceUtil.convertDipToPixels(getContext(), 30);
        bgLayout.addView(srcButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));

        translateIconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12 dp margins on each side of the conversion icon space the two language buttons
        // apart.
        iconParams.leftMargin = iconParams.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        bgLayout.addView(translateIconView, iconParams);

        tgtButton = new ItemView(getContext());
        tgtButton.setOnClickListener(this);
        bgLayout.addView(tgtButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));

        View spaceView = new View(getContext());
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty spacer takes all leftover width through weight 1, which pushes the more and
        // cancel icons to the right end of the bar.
        spaceParams.weight = 1;
        bgLayout.addView(spaceView, spaceParams);

        moreIcon = new ImageView(getContext());
        moreIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        moreIcon.setOnClickListener(this);
        LinearLayout.LayoutParams moreIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreIconParams.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 14);
        bgLayout.addView(moreIcon, moreIconParams);

        cancelIcon = new ImageView(getContext());
        cancelIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cancelIcon.setOnClickListener(this);
        bgLayout.addView(cancelIcon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The bar uses a 20 dp corner radius, larger than the 15 dp radius of the buttons inside
        // it.
        int radius = (int) ResourceUtil.convertDipToPixels(getContext(), 20);
        int color = ResourceUtil.getColor("page_tran_view_bg_color");
        RoundRectDrawable drawable = new RoundRectDrawable(radius, color);
        bgLayout.setBackground(drawable);

        // Button colors are read once here, after both buttons are in the layout.
        srcButton.applyTheme();
        tgtButton.applyTheme();

        Drawable tranSvg = ResourceUtil.getDrawable("tran_convert.svg");
        translateIconView.setImageDrawable(tranSvg);
        moreIcon.setImageDrawable(ResourceUtil.getDrawableWithDensity("tran_more.png", 480));
        cancelIcon.setImageDrawable(ResourceUtil.getDrawableWithDensity("tran_cancel.png", 480));
    }

    public void setCallback(NormalView.NormalViewCallback callback) {
    }

    @Override
    public void onClick(View v) {

    }

    public void setSrcLanguageText(String text) {
        srcButton.setText(text);
    }

    public  void setTgtLanguageText(String text) {
        tgtButton.setText(text);
    }

    /**
     * The getters return the live child views, so callers that move or animate them change the
     * banner directly.
     */
    public View getBgView() {
        return bgLayout;
    }

    public View getSrcButton() {
        return srcButton;
    }

    public View getTgtButton() {
        return tgtButton;
    }

    public View getTranslateIconView() {
        return translateIconView;
    }

    /**
     * Draws a button as a GradientBgView layer with the text view stacked on top, inset by 1 dp on
     * every side so the gradient shows as a thin outline.
     */
    private static class ItemView extends FrameLayout {

        private TextView textView;
        private GradientBgView background;

        public ItemView(Context context) {
            super(context);
            background = new GradientBgView(getContext());
            // The 15 dp radius matches the radius of the text view's fill set in applyTheme, so
            // the outline follows the same curve.
            background.setRadius((int) ResourceUtil.convertDipToPixels(getContext(), 15));
            addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            textView = new TextView(getContext());
            textView.getPaint().setFakeBoldText(true);
            textView.setGravity(Gravity.CENTER);
            int textPadding = (int) ResourceUtil.convertDipToPixels(getContext(), 14);
            textView.setPadding(textPadding, 0, textPadding, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ResourceUtil.convertDipToPixels(getContext(), 12));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // 留出描边宽度，露出底部的渐变背景
            int stroke = (int) ResourceUtil.convertDipToPixels(getContext(), 1);
            params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = stroke;
            addView(textView, params);
        }

        /**
         * Builds a fresh fill drawable on each call rather than caching one, then passes the theme
         * change on to the gradient layer underneath.
         */
        public void applyTheme() {
            int radius = (int) ResourceUtil.convertDipToPixels(getContext(), 15);
            int color = ResourceUtil.getColor("page_tran_item_view_bg_color");
            RoundRectDrawable drawable = new RoundRectDrawable(radius, color);
            textView.setBackground(drawable);
            textView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            background.onThemeChanged();
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }

}
