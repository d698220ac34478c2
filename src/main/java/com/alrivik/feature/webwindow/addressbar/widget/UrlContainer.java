/*
 * Builds a bold, single-line, end-ellipsized text view that fills this FrameLayout apart from a
 * top and bottom margin, and can add an icon pinned to the right end. Text color, background
 * drawable and the background flag are only stored by their setters; refresh or refreshWithCorner
 * applies them, building a stroked rounded background unless a drawable was supplied.
 * setScaleFactor rebuilds that background with a thinner stroke so the border keeps its width
 * while the container is stretched. The other methods forward position, scale, gravity,
 * visibility, text and size to the text view, and the size and its unit are remembered for later
 * reads.
 */
package com.alrivik.feature.webwindow.addressbar.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.StrokeRoundDrawable;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import webwindow.open.AddressBarOpenTask;
import app.sysinfo.DimenUtil;

public class UrlContainer extends FrameLayout {
    private TextView textView;
    private ImageView icon;
    /**
     * Drawable supplied through setBackGroundDrawable; when it is set, createBackground returns it
     * as is and ignores the stroke width and alpha.
     */
    private Drawable backgroundDrawable;
    /**
     * Resource key of the icon, kept so refresh and refreshWithCorner can load the drawable again
     * from ResourceUtil.
     */
    private String iconKey;
    private float textSize;
    private int textUnit;
    private int textViewMargin;
    private int textViewPadding;
    private boolean backgroundEnabled = true;
    /**
     * Fixed 2dp in pixels, read only by getStrokeWidth; the stroke actually drawn comes from the
     * argument passed to createBackground.
     */
    private int strokeWidth = DimenUtil.dp(2f);
    /**
     * Alpha last applied through setTextViewBackgroundDrawable, reused by refresh so the
     * background keeps it; 0xff is opaque.
     */
    private int backgroundAlpha = 0xff;
    /**
     * Integer.MIN_VALUE marks that no custom color is set, so getTextColor falls back to the theme
     * gray; passing that exact value to setTextColor restores the default.
     */
    private int textColor = Integer.MIN_VALUE;

    /**
     * padding goes left and right of the text, margin above and below the text view inside the
     * container, and gravity is the text view's layout gravity within the FrameLayout.
     */
    public UrlContainer(Context context, int padding, int margin, int gravity) {
        super(context);
        textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setClickable(true);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textViewPadding = padding;
        textViewMargin = margin;
        textView.setPadding(padding, 0, padding, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = layoutParams.bottomMargin = textViewMargin;
        layoutParams.gravity = gravity;
        addView(textView, layoutParams);
    }

    /**
     * The strokeWidth argument is in dp and is converted here; for example, refresh passes 2f,
     * giving a 2dp border with 8dp corners.
     */
    private Drawable createBackground(float strokeWidth, int alpha) {
        if (backgroundDrawable != null) return backgroundDrawable;

        return new StrokeRoundDrawable(
                DimenUtil.dp(8f),
                ResourceUtil.getColor("default_background_white"),
                DimenUtil.dp(strokeWidth),
                ResourceUtil.getColor("default_maintext_gray"), alpha);
    }

    private int getTextColor() {
        return textColor != Integer.MIN_VALUE ? textColor : ResourceUtil.getColor("default_maintext_gray");
    }

    public ImageView addIcon(String key, OnClickListener listener) {
        iconKey = key;
        // The extra 40dp of right padding equals the icon's 24dp width plus its 16dp right margin,
        // so ellipsized text stops before the icon.
        textView.setPadding(textViewPadding, 0, textViewPadding + DimenUtil.dp(40f), 0);
        LayoutParams params = new LayoutParams(DimenUtil.dp(24f), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = DimenUtil.dp(16f);
        // Each call adds another ImageView, and the field keeps only the latest one for refresh.
        icon = new ImageView(getContext());
        icon.setImageDrawable(ResourceUtil.getIcon(key));
        if (listener != null) {
            icon.setOnClickListener(listener);
        }
        icon.setPadding(0, DimenUtil.dp(3f), 0, DimenUtil.dp(3f));
        addView(icon, params);
        ThreadManager.execute(new AddressBarOpenTask());
        return icon;
    }

    /**
     * Reapplies the text color, the icon by its key and, when enabled, the background with the
     * standard 2dp stroke and the stored alpha.
     */
    public void refresh() {
        textView.setTextColor(getTextColor());
        if (icon != null && iconKey != null) {
            icon.setImageDrawable(ResourceUtil.getIcon(iconKey));
        }
        if (backgroundEnabled) {
            textView.setBackgroundDrawable(createBackground(2f, backgroundAlpha));
        }
    }

    /**
     * Works like refresh but with the caller's stroke width in dp; that width is not stored, so a
     * later refresh goes back to 2dp.
     */
    public void refreshWithCorner(float strokeWidth) {
        textView.setTextColor(getTextColor());
        if (icon != null && iconKey != null) {
            icon.setImageDrawable(ResourceUtil.getIcon(iconKey));
        }
        if (backgroundEnabled) {
            textView.setBackgroundDrawable(createBackground(strokeWidth, backgroundAlpha));
        }
    }

    /**
     * Called before the container is stretched by about this factor (the grow animation of the
     * address bar mirror): the background is rebuilt with the 2dp stroke divided by the factor,
     * so the stretched stroke stays near its normal width.
     */
    public void setScaleFactor(float scaleFactor) {
        // A zero or negative factor is ignored, which also avoids dividing by zero; for example, a
        // factor of 1.25 gives a 1.6dp stroke.
        if (scaleFactor > 0) {
            refreshWithCorner(2f / scaleFactor);
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public int getTextViewMargin() {
        return textViewMargin;
    }

    public int getTextViewPadding() {
        return textViewPadding;
    }

    public void setTextViewY(float y) {
        textView.setY(y);
    }

    public void setTextViewOnClickListener(OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    public int getTextViewMeasureHeight() {
        return textView.getMeasuredHeight();
    }

    /**
     * Only stored; the color reaches the text view on the next refresh or refreshWithCorner.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Only stored; turning the background off does not remove a background already set on the text
     * view.
     */
    public void setBackgroundEnabled(boolean enabled) {
        backgroundEnabled = enabled;
    }

    /**
     * Only stored; on the next refresh it takes the place of the built stroked background.
     */
    public void setBackGroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }

    public Drawable getTextViewBackground() {
        return textView.getBackground();
    }

    /**
     * Applies at once; when the background is disabled, the alpha is neither applied nor stored.
     */
    public void setTextViewBackgroundDrawable(int alpha) {
        if (backgroundEnabled) {
            backgroundAlpha = alpha;
            textView.setBackgroundDrawable(createBackground(2f, alpha));
        }
    }

    public void setTextViewScaleX(float scale) {
        textView.setScaleX(scale);
    }

    public void setTextViewScaleY(float scale) {
        textView.setScaleY(scale);
    }

    /**
     * Changes where the text view sits inside the container, unlike setTextViewGravity, which
     * aligns text within the view; the cast holds because the constructor added the view with
     * FrameLayout params.
     */
    public void setGravity(int gravity) {
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.gravity = gravity;
        textView.setLayoutParams(lp);
    }

    public void setTextViewGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setTextViewVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    /**
     * Unit and size are recorded for getTextSize and getTextUnit; before the first call, both read
     * 0.
     */
    public void setTextSizeWithUnit(int unit, float textSize) {
        this.textUnit = unit;
        this.textSize = textSize;
        textView.setTextSize(unit, textSize);
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextUnit() {
        return textUnit;
    }
}
