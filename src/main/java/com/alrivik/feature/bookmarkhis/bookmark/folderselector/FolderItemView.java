/*
 * Builds one folder-list row in code, from left to right: a thin vertical bar, a folder icon, a
 * single-line title, a round check mark and a padded expand icon. The presenter's adapter creates
 * one row for each visible node. It then sets the row's indentation, title, whether it can expand,
 * its expanded state and its selected state. The expand icon gets its own click listener, separate
 * from the row's, so tapping it toggles the node instead of selecting it.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class FolderItemView extends LinearLayout {

    private ImageView icon;
    private TextView titleView;
    private View divider;
    private ImageView selectedIcon;
    private ImageView expandIcon;

    public FolderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // buildLayout must run before applyTheme, because applyTheme colors and fills the child
        // views that buildLayout creates.
        buildLayout();
        applyTheme();
    }

    public FolderItemView(Context context) {
        super(context);
        buildLayout();
        applyTheme();
    }

    private void buildLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        divider = new View(getContext());
        int themeId = ResourceUtil.themeId;
        // The bar is 3dp wide and full row height, with 24dp on its left and 15dp on its right.
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(3), LayoutParams.MATCH_PARENT);
        params.leftMargin = DimenUtil.dpToPx(24);
        params.rightMargin = DimenUtil.dpToPx(15);
        addView(divider, params);
        LayoutParams params1 = new LayoutParams(DimenUtil.dpToPx(22), DimenUtil.dpToPx(22));
        addView(this.icon = new ImageView(getContext()), params1);
        // Zero width with weight 1 lets the title take all the space left between the folder icon
        // and the check mark; setSingleLine keeps it to one line.
        LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        params2.leftMargin = DimenUtil.dpToPx(8);
        params2.rightMargin = DimenUtil.dpToPx(8);
        titleView.setSingleLine();
        addView(titleView, params2);
        LayoutParams params3 = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        params3.leftMargin = DimenUtil.dpToPx(7);
        params3.rightMargin = DimenUtil.dpToPx(0);
        DimenUtil.dpToPx(2);
        selectedIcon = new ImageView(getContext());
        addView(selectedIcon, params3);
        // A 36dp touch square with 7dp padding on every side leaves 36 - 14 = 22dp for the image,
        // the same size as the folder icon.
        LayoutParams params4 = new LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        expandIcon = new ImageView(getContext());
        int padding = DimenUtil.dpToPx(7);
        expandIcon.setPadding(padding, padding, padding, padding);
        params4.rightMargin = DimenUtil.dpToPx(3);
        addView(expandIcon, params4);
    }

    public void applyTheme() {
        divider.setBackgroundColor(ResourceUtil.getColor("default_bubble"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setBackgroundDrawable(ResourceUtil.getTextBackground());
        setIconName("bookmark_folder.svg");
        // A 12dp corner radius on the 24dp check-mark square turns its background into a circle.
        selectedIcon.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),ResourceUtil.getColor("default_maintext_gray")));
        selectedIcon.setImageDrawable(ResourceUtil.getTintedDrawable("setting_select_selected.svg","default_panel_white"));
    }

    public ImageView getExpandIcon() {
        return this.expandIcon;
    }

    /**
     * When the row can expand, the check mark gets no right margin because the expand icon follows
     * it. Otherwise the expand icon is GONE and takes no space, and a 13dp margin keeps the check
     * mark off the edge.
     */
    public void setCanExpand(boolean canExpand) {
        if (canExpand) {
            int themeId = ResourceUtil.themeId;
            ((LayoutParams) selectedIcon.getLayoutParams()).rightMargin = DimenUtil.dpToPx(0);
            expandIcon.setVisibility(VISIBLE);
            return;
        }
        int themeId = ResourceUtil.themeId;
        ((LayoutParams) selectedIcon.getLayoutParams()).rightMargin = DimenUtil.dpToPx(13);
        expandIcon.setVisibility(GONE);
    }

    /**
     * Expanded nodes show the fold image and collapsed ones the unfold image; this only changes
     * the image, not the visibility set by setCanExpand.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            expandIcon.setImageDrawable(ResourceUtil.getSvgDrawable("bookmark_fold.svg"));
        } else {
            expandIcon.setImageDrawable(ResourceUtil.getSvgDrawable("bookmark_unfold.svg"));
        }
    }

    /**
     * Writes the icon's left margin directly. The adapter passes 30dp × (depth − 2), so a depth 2
     * row gets 0 and a depth 4 row gets 60dp.
     */
    public void setIconMarginLeft(int left) {
        ((LayoutParams) icon.getLayoutParams()).leftMargin = left;
    }

    public void setIconName(String iconName) {
        icon.setImageDrawable(ResourceUtil.getSvgDrawable(iconName));
    }

    /**
     * Overrides View.setSelected without calling super, so only this row's look changes. The text
     * color is the same in both branches; the bold weight and the visible check mark are what show
     * the selection.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            titleView.setTypeface(null, Typeface.BOLD);
            selectedIcon.setVisibility(VISIBLE);
            return;
        }
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setTypeface(null, Typeface.NORMAL);
        selectedIcon.setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}
