/*
 * Adds the license-type picker to the camera's license tab and wires it to shared state. The
 * constructor hides the tool settings, fills a LicenseSelectView with all license types, forwards
 * its selection and proceed taps into LicenseLiveDataHolder, sends a message to open the license
 * folder when the main view model reports a folder tap, and shows the picker only while the
 * loading flag is TRUE. applyViewParams later places the picker between the top bar and the bottom
 * controls.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.edit.LicenseEditStat;
import com.alrivik.feature.study.main.license.model.LicenseLiveDataHolder;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.List;
import java.util.Map;

import display.DisplayUtil;
import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.keyboard.StatusBarHelper;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

/**
 * 证件拍照效果的包装类，实现针对证件拍照需额外添加的布局
 */
public final class LicenseScanEffect extends AbsFrameTabEffect {
    private LicenseSelectView licenseSelectView;
    private boolean localSubTab;

    public LicenseScanEffect(@NonNull Context context, LicenseLiveDataHolder licenseLiveDataHolder, ExtendedViewModelHub viewModelHub) {
        super(context, viewModelHub);
        toolSettingView.setEnabled(false);
        toolSettingView.setVisibility(View.GONE);

        licenseSelectView = new LicenseSelectView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Every license type from LicenseType is listed.
        List<LicenseType> data = LicenseType.getLicenseTypes();
        licenseSelectView.setData(data);
        licenseSelectView.setBackgroundResource(R.drawable.bg_camera_license);
        addEffectView(licenseSelectView, layoutParams, 1);
        licenseSelectView.setOnItemClickListener(new LicenseSelectView.OnItemClickListener() {
            // The shoot button starts the scan of the chosen type; the tab manager observes the
            // page result.
            @Override
            public void onProceedClick(LicenseType item) {
                licenseLiveDataHolder.getPageResult().emit(item);
            }

            // A new selection updates the bottom menu through the recognize result.
            @Override
            public void onItemSelected(LicenseType item) {
                licenseLiveDataHolder.getRecognizeResult().emit(item);
            }
        });
        CameraMainViewModel mainViewModel = viewModelHub.getViewModel(CameraMainViewModel.class);
        mainViewModel.getLicenseFolderClickEvent().observeEvent(this, aBoolean -> {
            // Each folder tap sends MSG_OPEN_LICENSE_FOLDER with a folder URL built from "shoot",
            // then records a click stat.
            String url = FlutterUrlBuilder.buildFolderUrl("shoot", false);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LICENSE_FOLDER, 0, 0, url);
            Map<String, String> statParams = LicenseEditStat.buildBaseParams(viewModelHub, null);
            StatAgent.click(StatEvent.build("page_visual_camera", "licence_idfolder_icon_click", SpmUtils.buildSpm("visual", "camera", "licence_idfolder_icon", "click")), statParams);

        });
        licenseLiveDataHolder.getLoadingFlag().observe(this, value -> {
            // Only TRUE shows the picker; false or null makes it INVISIBLE, which keeps its layout
            // space.
            if (value == Boolean.TRUE) {
                licenseSelectView.setVisibility(View.VISIBLE);
            } else {
                licenseSelectView.setVisibility(View.INVISIBLE);
            }
        });

        setBackgroundColor(Color.TRANSPARENT);
        Map<String, String> statParams = LicenseEditStat.buildBaseParams(viewModelHub, null);
        // The folder icon exposure stat is sent once per effect, at construction.
        StatAgent.exposure(StatEvent.build("page_visual_camera", "licence_idfolder_icon_show", SpmUtils.buildSpm("visual", "camera", "licence_idfolder_icon", "show")), statParams);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The top margin clears the top bar plus the status bar; params must hold this key, since
        // its Integer is unboxed.
        int topMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        int bottomMargin;
        // localSubTab is read here, so setLocalSubTab has to be called before this for its value
        // to count; with a sub tab the picker clears the sub tab bar, otherwise it keeps a 24dp
        // gap.
        if (localSubTab) {
            bottomMargin = params.get("SUB_TAB_BAR_MARGIN");
        } else {
            bottomMargin = DisplayUtil.dpToPx(24f);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) licenseSelectView.getLayoutParams();
        // The layout params are touched only when a value differs; the bottom value goes into the
        // picker's padding through setBottomPadding, not into its margin.
        if (layoutParams.topMargin != topMargin || layoutParams.bottomMargin != bottomMargin) {
            layoutParams.topMargin = topMargin;
            licenseSelectView.setBottomPadding(bottomMargin);
            licenseSelectView.setLayoutParams(layoutParams);
        }
    }

    public LicenseType getSelectData() {
        // Reads the selected type from the picker's adapter.
        return licenseSelectView.getAdapter().getSelectedItem();
    }

    public void setLocalSubTab(boolean isLocal) {
        localSubTab = isLocal;
    }
}
