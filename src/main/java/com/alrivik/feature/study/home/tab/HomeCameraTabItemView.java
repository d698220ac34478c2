/*
 * Builds one cell of the camera tab row: a title text centred in a 54dp-high frame and a small
 * corner label that starts hidden. setData picks the look for a tab group, either a special AI VQA
 * style with a fixed-width title and a trailing icon, or plain text whose width is measured from
 * the name, and it shows the label while the group is enabled. setSelected changes only colour,
 * weight and the icon, never the text size, so the width stays the same. hideLabel is also called
 * from the tab row when a tab is first centred.
 */
package com.alrivik.feature.study.home.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

@SuppressLint("ViewConstructor")
public class HomeCameraTabItemView extends FrameLayout {

    /**
     * Position given by whoever creates the cell; it is only stored and returned by getIndex.
     */
    private int index;
    private boolean selected = false;
    private TextView titleView;
    private TextView labelView;
    private boolean useAiVqaStyle;
    private boolean useAiStyle;
    private int titleTextSize;
    private int horizontalPadding;
    private static final int labelBackgroundColor = Color.parseColor("#FFFF594D");

    public HomeCameraTabItemView(Context context, int index) {
        super(context);
        int screenDensity = ResourceUtil.sScreenDensity;
        titleTextSize = DimenUtil.dpToPx(16);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#99FFFFFF"));
        titleView.setTypeface(Typeface.DEFAULT);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        // The width starts as WRAP_CONTENT, but setData replaces it with a computed pixel width on
        // each bind.
        LayoutParams layoutParamss = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(54));
        horizontalPadding = DimenUtil.dpToPx(6.5f);
        int verticalPadding = DimenUtil.dpToPx(8);
        titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        layoutParamss.gravity = Gravity.CENTER;
        addView(titleView, layoutParamss);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        labelView.setTextColor(Color.WHITE);
        labelView.setBackgroundColor(Color.RED);
        int labelHorizontalPadding = DimenUtil.dpToPx(4);
        verticalPadding = DimenUtil.dpToPx(1);
        labelView.setPadding(labelHorizontalPadding, verticalPadding, labelHorizontalPadding, verticalPadding);
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RIGHT gravity plus a 4dp top margin pins the label to the top-right corner, over the
        // title.
        labelLp.gravity = Gravity.RIGHT;
        labelLp.topMargin = DimenUtil.dpToPx(4);
        labelView.setVisibility(GONE);
        int cornerRadius = DimenUtil.dpToPx(8);
        // Replaces the plain red background set just above with a rounded shape in
        // labelBackgroundColor, where one of the four radii is 0.
        labelView.setBackground(new RoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, 0, labelBackgroundColor));
        addView(labelView, labelLp);
        this.index = index;
    }

    private boolean isUseAiStyle() {
        return false;
    }

    /**
     * Returns true only if the label was visible and is now hidden.
     */
    public boolean hideLabel() {
        if (labelView.getVisibility() == VISIBLE) {
            labelView.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public int getIndex() {
        return index;
    }

    public void setData(CameraTabManager2.CameraTabGroup group) {
        // The AI VQA style needs all of these: the tab id matches "ai_vqa" under
        // StringUtils2.equalsIgnoreCaseLength, the CMS switch is "1" (also the default when
        // unset), and the tab name is non-blank and longer than 2 characters, so a name such as
        // "AI" falls back to plain text.
        useAiVqaStyle = group != null && group.getTabConfig() != null && StringUtils2.equalsIgnoreCaseLength(group.getTabConfig().tabId, "ai_vqa")
                && "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("sk_ai_vqa_tab_use_special_style", "1"))
                && !StringUtils2.isBlank(group.getTabName()) && group.getTabName().length() > 2;
        useAiStyle = isUseAiStyle();
        if (useAiVqaStyle) {
            // In this style the title comes from a string resource, not from the group's name.
            titleView.setText(ResourceUtil.getString(R.string.ai_vqa_tab_title_name_ai));
                if (useAiStyle) {
                    Drawable drawable = ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_unselected);
                    drawable.setBounds(0, 0, DimenUtil.dpToPx(23), DimenUtil.dpToPx(18));
                    titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_unselected_style_b);
                    // These bounds make the icon 38dp wide (from -1dp to 37dp) and 18dp high, and
                    // setSelected must use the same bounds when it swaps the icon.
                    drawable.setBounds(-DimenUtil.dpToPx(1), 0, DimenUtil.dpToPx(37), DimenUtil.dpToPx(18));
                    titleView.setCompoundDrawables(null, null, drawable, null);
                }
            // A fixed width plus padding on both sides; for example, 88dp + 6.5dp × 2 comes to
            // about 101dp.
            titleView.getLayoutParams().width = DimenUtil.dpToPx(useAiStyle ? 74 : 88) + horizontalPadding * 2;
        } else {
            // Removes any icon left by an earlier AI VQA bind of this same view.
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setText(group.getTabName());
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            TextView tab = titleView;
            Paint pFont = tab.getPaint();
            Rect rect = new Rect();
            // measure with two extra characters as spacing
            String tabName = tab.getText().toString() + "--";
            pFont.getTextBounds(tabName, 0, tabName.length(), rect);
            // Width is the measured bounds of the name with "--" appended, plus padding on both
            // sides, so the name keeps some spare room around it.
            layoutParams.width = rect.width() + horizontalPadding * 2;
        }
        if (group.isEnabled()) {
            // setLabel ignores an empty name, so in that case the label keeps whatever visibility
            // it had before.
            setLabel(group.getName());
        } else {
            hideLabel();
        }
    }

    public void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        labelView.setText(label);
        labelView.setVisibility(VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Returns early when nothing changes; because the field starts false, a first
        // setSelected(false) does nothing and relies on the unselected style set in the
        // constructor.
        if (this.selected == selected) return;
        this.selected = selected;
        if (selected) {
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        } else {
            titleView.setTextColor(Color.parseColor("#99FFFFFF"));
            titleView.setTypeface(Typeface.DEFAULT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // Only AI VQA cells swap icons; plain cells have no compound drawable to update.
        if (useAiVqaStyle) {
            Drawable drawable;
            if (useAiStyle) {
                drawable = selected ? ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_selected)
                        : ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_unselected);
                drawable.setBounds(0, 0, DimenUtil.dpToPx(23), DimenUtil.dpToPx(18));
            } else {
                drawable = selected ? ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_selected_style_b)
                        : ResourceUtil.getDrawable(R.drawable.sk_camera_tab_aivqa_icon_unselected_style_b);
                drawable.setBounds(-DimenUtil.dpToPx(1), 0, DimenUtil.dpToPx(37), DimenUtil.dpToPx(18));
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
