/*
 * Header row for a date section: an optional 16dp select icon followed by a single-line title.
 * setSectionData binds a SectionData, shows its title, and applies its selected state without
 * pushing it back to the files. applySelected stores the state, forwards it to the SectionData
 * with the caller's flag, and swaps the icon. isSelected reports that stored flag, not View's own
 * selected state.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LinearLayoutEx;

public class SectionTitleView extends LinearLayoutEx {

    private SectionData sectionData;
    private TextView titleView;
    private ImageView selectIcon;

    private boolean selectEnabled;
    private boolean selected;

    public SectionTitleView(@NonNull Context context, boolean enableSelect) {
        super(context);
        selectEnabled = enableSelect;
        setGravity(Gravity.CENTER_VERTICAL);

        // 选择按钮
        selectIcon = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 16), (int) ResourceUtil.convertDipToPixels(getContext(), 16));
        params.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 17);
        addView(selectIcon, params);

        // With selection disabled the icon is GONE and takes no space, but the title keeps its
        // 12dp left margin.
        if (!selectEnabled) {
            selectIcon.setVisibility(View.GONE);
        }

        // 标题
        titleView = new TextView(getContext());
        titleView.setTextColor(ResourceUtil.getColor("default_gray"));
        // The size is given in pixels after converting 16dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 16));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResourceUtil.convertDipToPixels(getContext(), 48));
        params.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        addView(titleView, params);
    }

    /**
     * setSectionData must run first; before that, sectionData is null.
     */
    public void applySelected(boolean isSelect, boolean isNeedChangeDataSelected) {
        selected = isSelect;
        sectionData.setDataSelected(isSelect, isNeedChangeDataSelected);
        selectIcon.setImageDrawable(ResourceUtil.getDrawable(isSelect ? "selected_light.png" : "select_light.png"));
    }

    public boolean isEnableSelect() {
        return selectEnabled;
    }

    /**
     * Returns this class's own flag, so View.setSelected does not affect the result.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
        titleView.setText(sectionData.getTitle());
        // Passes false so that binding only mirrors the section's state without changing the
        // files.
        applySelected(sectionData.isSelected(), false);
    }
}
