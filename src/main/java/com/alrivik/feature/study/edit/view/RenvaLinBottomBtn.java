/*
 * A rounded export button row inflated from a layout, with an icon, a text label and an optional
 * shadow on its left. Empty text or icon arguments fall back to a built-in string resource and a
 * default drawable name. Tapping the rounded area posts a null event to the given exportLiveData,
 * which is how the export request leaves this view.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class RenvaLinBottomBtn extends LinearLayout {
    private final EventLiveData<ActionContract.ActionParams2> exportLiveData;

    public RenvaLinBottomBtn(Context context, String btnText, String btnLeftIcon, boolean needShadow, @NonNull EventLiveData<ActionContract.ActionParams2> exportLiveData) {
        super(context);
        this.exportLiveData = exportLiveData;

        View rootView = View.inflate(getContext(), R.layout.layout_export_bottom_paper, this);
        View subRootView = rootView.findViewById(R.id.ll_paper_export_file);
        View leftShadow = rootView.findViewById(R.id.ll_paper_export_left_shadow);
        ImageView leftIcon = rootView.findViewById(R.id.iv_edit_window_export_left_icon);
        TextView textView = rootView.findViewById(R.id.tv_edit_window_export_text);

        // All four corners are rounded by 23 dp on a solid blue fill.
        subRootView.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(23f),
                DimenUtil.dpToPx(23f), DimenUtil.dpToPx(23f), DimenUtil.dpToPx(23f), Color.parseColor("#3B45EF")));
        // TextUtils.isEmpty treats null and "" alike, so both use the default icon name.
        if (TextUtils.isEmpty(btnLeftIcon)) {
            leftIcon.setImageDrawable(ResourceUtil.getDrawableByName("paper_edit_export_icon.png"));
        } else {
            leftIcon.setImageDrawable(ResourceUtil.getDrawableByName(btnLeftIcon));
        }

        // The same rule applies to the label: null or "" shows the string resource.
        if (TextUtils.isEmpty(btnText)) {
            textView.setText(ResourceUtil.getString(R.string.PaperExportBottomBtn_3b4de84f));
        } else {
            textView.setText(btnText);
        }

        leftShadow.setVisibility(needShadow ? VISIBLE : GONE);
        // Only the inner rounded area is clickable, not the whole row, and the payload is always
        // null.
        subRootView.setOnClickListener(view -> {
            exportLiveData.post(null);
        });
    }

    /**
     * Uses the default text and icon and shows the shadow.
     */
    public RenvaLinBottomBtn(Context context, @NonNull EventLiveData<ActionContract.ActionParams2> exportLiveData) {
        this(context, null, null,true, exportLiveData);
    }
}
