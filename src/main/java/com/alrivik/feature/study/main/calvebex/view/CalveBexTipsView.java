/*
 * A tips dialog pager with a single illustration page for pose shooting. Closing it is reported
 * through an EditorLiveData callback set with setCallback.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;

import java.util.ArrayList;

import app.calvebex.EditorLiveData;

public class CalveBexTipsView extends CommonPageDialogView {
    private EditorLiveData tipsCallback;

    public CalveBexTipsView(Context context) {
        super(context);
    }

    public CalveBexTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager_selfie_pose;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The close and confirm buttons, inherited from the base dialog, both post a null event on
        // the callback's params stream. Before setCallback is called, clicks do nothing.
        closeButton.setOnClickListener((v) -> {
            if (tipsCallback != null) {
                tipsCallback.getParamsLive().setEvent(null);
            }
        });
        sureButton.setOnClickListener((v) -> {
            if (tipsCallback != null) {
                tipsCallback.getParamsLive().setEvent(null);
            }
        });
    }

    @Override
    public void initPages() {
        // Only one page is supplied, so the pager holds a single image.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.camera_pose_tips_1);
        pagerHelper.setItems(list);
        pagerHelper.notifyDataSetChanged();
    }

    @Override
    protected boolean isCertificateStyle() {
        return true;
    }

    public void setCallback(EditorLiveData callback) {
        tipsCallback = callback;
    }
}
