/*
 * Builds the pinned top row that stands for the root bookmark folder: a folder icon, a single-line
 * title and a round check mark on a rounded gray background. Unlike the list rows it has no bar,
 * no indentation and no expand icon. The presenter creates it once and sets its selected state
 * from the root node whenever the adapter changes.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class RootFolderItemView extends LinearLayout {
    private ImageView icon;
    private TextView titleView;
    private ImageView selectedIcon;

    public RootFolderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The child views must exist before applyTheme colors and fills them.
        buildLayout();
        applyTheme();
    }

    public RootFolderItemView(Context context) {
        super(context);
        buildLayout();
        applyTheme();
    }

    private void buildLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.icon = new ImageView(getContext());
        int themeId = ResourceUtil.themeId;
        LayoutParams params1 = new LayoutParams(DimenUtil.dpToPx(22), DimenUtil.dpToPx(22));
        // A fixed 14dp left margin, since the root row is never indented.
        params1.leftMargin = DimenUtil.dpToPx(14);
        addView(this.icon, params1);
        LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        this.titleView = new TextView(getContext());
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        params2.leftMargin = DimenUtil.dpToPx(8);
        params2.rightMargin = DimenUtil.dpToPx(8);
        this.titleView.setSingleLine();
        addView(this.titleView, params2);
        LayoutParams params3 = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        params3.leftMargin = DimenUtil.dpToPx(7);
        // A 13dp right margin, the same as a list row that cannot expand, so this check mark lines
        // up with theirs.
        params3.rightMargin = DimenUtil.dpToPx(13);
        this.selectedIcon = new ImageView(getContext());
        addView(this.selectedIcon, params3);
    }

    public void applyTheme() {
        this.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // The whole row gets a gray background with 10dp rounded corners.
        setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(10), ResourceUtil.getColor("default_button_gray")));
        // A 12dp radius on the 24dp square makes the check-mark background a circle.
        this.selectedIcon.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),ResourceUtil.getColor("default_maintext_gray")));
        this.selectedIcon.setImageDrawable(ResourceUtil.getTintedDrawable("setting_select_selected.svg","default_panel_white"));
    }

    public void setIconName(String iconName) {
        this.icon.setImageDrawable(ResourceUtil.getSvgDrawable(iconName));
    }

    /**
     * Overrides View.setSelected without calling super. The text color is the same either way;
     * only the bold weight and the check mark's visibility change.
     */
    @Override // android.view.View
    public void setSelected(boolean selected) {
        if (selected) {
            this.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            this.titleView.setTypeface(null, Typeface.BOLD);
            this.selectedIcon.setVisibility(VISIBLE);
            return;
        }
        this.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.titleView.setTypeface(null, Typeface.NORMAL);
        this.selectedIcon.setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        this.titleView.setText(text);
    }
}
