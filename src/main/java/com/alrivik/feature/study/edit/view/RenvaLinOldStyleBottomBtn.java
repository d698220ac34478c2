/*
 * A round export button showing a finish icon, with an optional shadow on its left, inflated from
 * a layout. Tapping it posts a null event to exportLiveData. setEnable switches between an active
 * state with that click listener at full alpha and a disabled state with no listener at 37% alpha.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class RenvaLinOldStyleBottomBtn extends LinearLayout {
    private View leftShadow;
    private ImageView exportButton;
    private EventLiveData<ActionContract.ActionParams2> exportLiveData;

    /**
     * Disabling removes the listener, so taps post nothing, and fades the whole row. Enabling
     * installs a fresh listener, so toggling on and off does not stack listeners.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            exportButton.setOnClickListener(view -> {
                exportLiveData.post(null);
            });
            setAlpha(1);
        } else {
            exportButton.setOnClickListener(null);
            setAlpha(0.37f);
        }
    }

    public RenvaLinOldStyleBottomBtn(Context context, @NonNull EventLiveData<ActionContract.ActionParams2> exportLiveData) {
        // Defaults to showing the shadow.
        this(context, exportLiveData, true);
    }

    public RenvaLinOldStyleBottomBtn(Context context, @NonNull EventLiveData<ActionContract.ActionParams2> exportLiveData, boolean showShadow) {
        super(context);
        this.exportLiveData = exportLiveData;

        View rootView = View.inflate(getContext(), R.layout.layout_export_bottom_paper_old_style, this);
        exportButton = rootView.findViewById(R.id.ll_paper_old_style_export_file);

        // All four corners are rounded by 20 dp on a solid blue fill.
        exportButton.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f), Color.parseColor("#0D53FF")));
        exportButton.setImageDrawable(ResourceUtil.getImageDrawable("camera_finish.png"));
        // Starts enabled; until setEnable(false) is called, every tap posts to exportLiveData.
        exportButton.setOnClickListener(view -> {
            exportLiveData.post(null);
        });

        leftShadow = rootView.findViewById(R.id.ll_paper_export_old_style_left_shadow);

        // The shadow is only ever hidden here; when showShadow is true it keeps the visibility the
        // layout gives it.
        if (!showShadow) {
            leftShadow.setVisibility(GONE);
        }
    }
}
