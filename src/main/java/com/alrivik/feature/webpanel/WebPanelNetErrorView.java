/*
 * Error overlay built entirely in code: a translucent dark scrim behind a centered white rounded
 * card. The card holds a close icon, an error icon, a bold message and a gradient retry button.
 * The retry and close buttons get debounced listeners that reach the owning dialog through the
 * NetErrorListener given to setNetErrorListener; until one is set, both clicks do nothing.
 * WebPanelWebView creates this view on the first error and toggles it through ErrorPanelView.
 */
package com.alrivik.feature.webpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class WebPanelNetErrorView extends FrameLayout implements ErrorPanelView {
    private ImageView closeButton;
    private FrameLayout container;
    private ImageView errorIcon;
    private TextView messageView;
    /**
     * Null until setNetErrorListener is called; the click handlers read it through
     * getNetErrorListener.
     */
    private NetErrorListener netErrorListener;
    private TextView retryButton;

    public WebPanelNetErrorView(Context context) {
        super(context);
        Drawable drawable;
        Drawable drawable2;
        Drawable drawable3;
        Context context2 = getContext();
        this.container = new FrameLayout(context2);
        // A FrameLayout overlaps its children rather than stacking them, so each child is placed
        // by a fixed top margin. The icon spans 20 to 69dp, the message starts at 80dp, and the
        // retry button spans 127 to 176dp. The retry button's 22dp bottom margin then makes up the
        // card's full 198dp height.
        int containerWidth = DimenUtil.dpToPx(301.0f);
        int containerHeight = DimenUtil.dpToPx(198.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        layoutParams.gravity = 17;
        addView(this.container, layoutParams);
        Context context3 = getContext();
        this.closeButton = new ImageView(context3);
        int closeWidth = DimenUtil.dpToPx(24.0f);
        int closeHeight = DimenUtil.dpToPx(24.0f);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(closeWidth, closeHeight);
        layoutParams2.topMargin = DimenUtil.dpToPx(12.0f);
        layoutParams2.rightMargin = DimenUtil.dpToPx(12.0f);
        // Right gravity, with 12dp top and right margins, pins the 24dp close icon to the card's
        // top-right corner.
        layoutParams2.gravity = 5;
        this.container.addView(this.closeButton, layoutParams2);
        Context context4 = getContext();
        this.errorIcon = new ImageView(context4);
        int iconWidth = DimenUtil.dpToPx(40.0f);
        int iconHeight = DimenUtil.dpToPx(49.0f);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        layoutParams3.gravity = 1;
        layoutParams3.topMargin = DimenUtil.dpToPx(20.0f);
        this.container.addView(this.errorIcon, layoutParams3);
        Context context5 = getContext();
        this.messageView = new TextView(context5);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams4.topMargin = DimenUtil.dpToPx(80.0f);
        layoutParams4.gravity = 1;
        this.messageView.setGravity(17);
        // Unit 0 is pixels, so the dpToPx result is used as-is and the text stays 18dp on every
        // screen density.
        this.messageView.setTextSize(0, DimenUtil.dpToPx(18.0f));
        this.messageView.setTypeface(Typeface.DEFAULT_BOLD);
        this.messageView.setText("加载出错，请稍后重试");
        this.container.addView(this.messageView, layoutParams4);
        Context context6 = getContext();
        this.retryButton = new TextView(context6);
        this.retryButton.setText("重试");
        this.retryButton.setTextSize(0, DimenUtil.dpToPx(18.0f));
        this.retryButton.setGravity(17);
        int retryWidth = DimenUtil.dpToPx(162.0f);
        int retryHeight = DimenUtil.dpToPx(49.0f);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(retryWidth, retryHeight);
        layoutParams5.topMargin = DimenUtil.dpToPx(127.0f);
        layoutParams5.bottomMargin = DimenUtil.dpToPx(22.0f);
        layoutParams5.gravity = 1;
        this.container.addView(this.retryButton, layoutParams5);
        // Both handlers extend DebouncedClickListener, so a tap within one second of a handled tap
        // is ignored.
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        this.closeButton.setOnClickListener(new CloseClickListener2(this));
        ImageView imageView = this.closeButton;
        int closeTint = Color.parseColor("#BBBBBB");
        Drawable closeIcon = ResourceUtil.getDrawable("actionbar_close.svg");
        if (closeIcon == null) {
            drawable = null;
        } else {
            // LightingColorFilter multiplies each pixel by its first color and adds #BBBBBB, which
            // tints the icon; a missing drawable leaves the button empty.
            closeIcon.setColorFilter(new LightingColorFilter(-16777216, closeTint));
            drawable = closeIcon;
        }
        imageView.setImageDrawable(drawable);
        ImageView imageView2 = this.errorIcon;
        Drawable errorDrawable = ResourceUtil.getDrawable("common_load_error_icon.png");
        if (errorDrawable == null) {
            drawable2 = null;
        } else {
            drawable2 = errorDrawable;
        }
        // A missing resource is set as null, which leaves the icon area blank instead of throwing.
        imageView2.setBackgroundDrawable(drawable2);
        int cornerRadius = DimenUtil.dpToPx(24.0f);
        FrameLayout frameLayout = this.container;
        // Color -1 is opaque white, so the card is white with 24dp rounding passed for all four
        // corners.
        Drawable background = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, -1);
        if (background == null) {
            drawable3 = null;
        } else {
            drawable3 = background;
        }
        frameLayout.setBackgroundDrawable(drawable3);
        this.messageView.setTextColor(Color.parseColor("#333333"));
        this.retryButton.setTextColor(-1);
        TextView textView = this.retryButton;
        int retryRadius = DimenUtil.dpToPx(31.0f);
        int startColor = Color.parseColor("#26B9FF");
        int endColor = Color.parseColor("#2696FF");
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        // Eight floats, an x and a y radius for each of the four corners, all set to 31dp.
        float[] radii = new float[8];
        radii[0] = retryRadius;
        radii[1] = retryRadius;
        radii[2] = retryRadius;
        radii[3] = retryRadius;
        radii[4] = retryRadius;
        radii[5] = retryRadius;
        radii[6] = retryRadius;
        radii[7] = retryRadius;
        int[] colors = new int[2];
        colors[0] = startColor;
        colors[1] = endColor;
        // A top-to-bottom linear gradient from #26B9FF to #2696FF sits behind the white retry
        // text.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setGradientType(0);
        textView.setBackgroundDrawable(gradientDrawable);
        // #4D000000 is black at about 30% alpha; it dims everything outside the card.
        setBackgroundColor(Color.parseColor("#4D000000"));
    }

    /**
     * Package-level accessor for RetryClickListener and CloseClickListener2; it returns null when
     * no listener has been set.
     */
    static NetErrorListener getNetErrorListener(WebPanelNetErrorView view) {
        return view.netErrorListener;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setNetErrorListener(NetErrorListener netErrorListener) {
        this.netErrorListener = netErrorListener;
    }

    /**
     * Empty marker type; the click handlers cast it to WebPanelDialog.PanelErrorListener to reach
     * the dialog.
     */
    public interface NetErrorListener {
    }
}
