/*
 * A single sub-tab cell: a FrameLayout stacking an 18 dp icon, a single-line title placed just
 * right of it, and a hidden badge pinned top-right. bind and setData fill it from a
 * CameraTabID.NorsaNix item and set the title's width to its measured text width. setSelected
 * switches between a bold, fully opaque white look and a regular 70%-alpha look, and starts or
 * stops the marquee when the title is a MarqueeTextView. The badge shows the item's description
 * only when bound while selected; hideLabel removes it.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;

public class HomeSubTabItemView extends FrameLayout {

    private final int selectedTextSize;
    private ImageView icon;
    private TextView titleView;
    private boolean selected = false;
    private int unselectedColor;
    private int index;
    private TextView badgeView;

    public HomeSubTabItemView(Context context, int index) {
        super(context);
        setPadding(0, 0, 0, 0);
        icon = new ImageView(getContext());
        int resourceState = ResourceUtil.sInitFlag;
        int iconWH = DimenUtil.dpToPx(18f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWH, iconWH);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DimenUtil.dpToPx(4f);
        layoutParams.leftMargin = DimenUtil.dpToPx(10f);
        icon.setLayoutParams(layoutParams);
        addView(icon);
        icon.setColorFilter(Color.WHITE);
        // Starts in the unselected look, a 70%-alpha white tint and image alpha 163 of 255,
        // matching setSelected(false).
        icon.setColorFilter(ColorUtil.withAlpha(0.7f, Color.WHITE));
        icon.setImageAlpha(163);

        titleView = new TextView(getContext());
        // The same pixel size is used in both states; only weight and color change.
        selectedTextSize = DimenUtil.dpToPx(12f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        titleView.setTypeface(Typeface.DEFAULT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(ColorUtil.withAlpha(0.7f, Color.WHITE));
        // Measured while the title is still empty, so the first width is just the 0.75 dp padding;
        // bind and setData re-measure after setting text.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(measureTitleWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        // 32 dp is the 10 dp icon margin plus the 18 dp icon plus the 4 dp gap, so the title
        // starts right after the icon.
        titleParams.leftMargin = DimenUtil.dpToPx(32f);
        titleParams.rightMargin = DimenUtil.dpToPx(10f);
        titleView.setLayoutParams(titleParams);
        addView(titleView);
        this.index = index;

        badgeView = new TextView(getContext());
        badgeView.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes scaled pixels.
        badgeView.setTextSize(10);
        // Weight 600 needs the Typeface.create overload added in API 28; older devices fall back
        // to plain bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            badgeView.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
        } else {
            badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        badgeView.setPadding(DimenUtil.dpToPx(4f), DimenUtil.dpToPx(1f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(1f));
        int corner = DimenUtil.dpToPx(8f);
        int gradientStartColor = 0xFFFF594D;
        // Three radii of 8 dp and one of 0, filled with the badge color.
        badgeView.setBackground(ResourceUtil.createRoundRectDrawable(corner, corner, corner, 0, gradientStartColor));
        badgeView.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParam.gravity = Gravity.RIGHT | Gravity.TOP;
        badgeParam.topMargin = DimenUtil.dpToPx(7f);
        addView(badgeView, badgeParam);

        // Kept so setSelected(false) restores the same color the constructor applied.
        unselectedColor = ColorUtil.withAlpha(0.7f, Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empty or null text leaves the badge as it is, hidden or still showing old text.
     */
    private void setLabel(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        badgeView.setText(text);
        badgeView.setVisibility(VISIBLE);
    }

    /**
     * Returns the px width of the current title drawn in bold plus 0.75 dp; measuring the bold
     * face used when selected keeps the width big enough for that look.
     */
    public int measureTitleWidth() {
        TextPaint paint = titleView.getPaint();
        Rect textRect = new Rect();
        // A copy, so setting bold below does not change the title's own paint.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String str = titleView.getText().toString();
        textPaint.getTextBounds(str, 0, str.length(), textRect);
        int textWidth = textRect.width();
        int resourceState = ResourceUtil.sInitFlag;
        textWidth = textWidth + DimenUtil.dpToPx(0.75f);
        return textWidth;
    }

    /**
     * Returns true only when a visible badge was hidden.
     */
    public boolean hideLabel() {
        if (badgeView.getVisibility() == VISIBLE) {
            badgeView.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Unlike setData, this prefers a non-blank uiData.title parsed as a URI over the icon
     * resource, and shows or hides the badge by selection state.
     */
    public void bind(CameraTabID.NorsaNix uiData, RequestManager requestManager) {
        titleView.setText(uiData.subName);
        if (titleView instanceof MarqueeTextView) {
            titleView.getLayoutParams().width = ((MarqueeTextView) titleView).measureTextWidth();
        } else {
            titleView.getLayoutParams().width = measureTitleWidth();
        }
        if (!StringUtils2.isBlank(uiData.title)) {
            icon.setImageURI(Uri.parse(uiData.title));
        } else {
            icon.setImageResource(uiData.icon);
        }
        if (uiData.isSelected()) {
            setLabel(uiData.description);
        } else {
            hideLabel();
        }
    }

    public int getIndex() {
        return index;
    }

    public void setData(CameraTabID.NorsaNix uiData) {
        titleView.setText(uiData.subName);
        if (titleView instanceof MarqueeTextView) {
            titleView.getLayoutParams().width = ((MarqueeTextView) titleView).measureTextWidth();
        } else {
            titleView.getLayoutParams().width = measureTitleWidth();
        }
        // A positive icon resource wins; otherwise a non-blank title is loaded as a URI; with
        // neither, the previous image stays.
        if (uiData.icon > 0) {
            icon.setImageDrawable(ResourceUtil.getDrawable(uiData.icon));
        } else if (!StringUtils2.isBlank(uiData.title)) {
            icon.setImageURI(Uri.parse(uiData.title));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // An unchanged state returns early, skipping restyling and marquee toggling.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;

        int textSize = selectedTextSize;
        if (selected) {
            titleView.setTextColor(Color.WHITE);
            setBackgroundColor(Color.TRANSPARENT);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            icon.setColorFilter(Color.WHITE);
            icon.setImageAlpha(255);
            if (titleView instanceof MarqueeTextView) {
                ((MarqueeTextView) titleView).setMarquee(true);
            }

        } else {
            titleView.setTextColor(unselectedColor);
            setBackgroundColor(Color.TRANSPARENT);
            titleView.setTypeface(Typeface.DEFAULT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            icon.setColorFilter(unselectedColor);
            icon.setImageAlpha(163);
            if (titleView instanceof MarqueeTextView) {
                ((MarqueeTextView) titleView).setMarquee(false);
            }
        }
    }
}
