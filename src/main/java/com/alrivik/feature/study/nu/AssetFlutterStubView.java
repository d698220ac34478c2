/*
 * Hosts the content stub by stacking an optional placeholder view under a guide view, and reports
 * to the ContentStubHost contract when the placeholder is shown. The placeholder exists only when
 * a remote config flag allows it and the device performance level is below 5. When attach runs,
 * the placeholder is hidden and the time since construction is reported. When detach runs, it asks
 * the placeholder to show its tip.
 */
package com.alrivik.feature.study.nu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;

import app.view3.ContentStubHost;
import app.meltabex.MeltaBexStats;
import fps.DevicePerformance;

public class AssetFlutterStubView extends FrameLayout implements ContentStubHost {

    private final AssetFlutterGuideView guideView;
    private AssetFlutterFakeView fakeView;

    private long createTimeMillis = System.currentTimeMillis();

    public AssetFlutterStubView(@NonNull Context context) {
        super(context);
        // The flag defaults to "1", so the placeholder is allowed unless the config returns
        // another value; the check ignores case.
        boolean canCreateFake = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_scan_king_fake_view", "1"));
        if (canCreateFake && DevicePerformance.getPerformanceLevel() < 5) {
            fakeView = new AssetFlutterFakeView(context);
            // The placeholder is added before the guide, so in this FrameLayout the guide draws on
            // top of it, and both fill the parent.
            addView(fakeView, new LayoutParams(-1, -1));
        }
        guideView = new AssetFlutterGuideView(context, this);
        addView(guideView, new LayoutParams(-1, -1));
        // The timestamp is taken again after both children exist, so the elapsed time reported in
        // attach starts after the views are built.
        createTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void attach() {
        if (fakeView != null) {
            fakeView.setVisibility(GONE);
            // Reports whether the guide was visible and how many milliseconds passed between
            // construction and dismissal.
            MeltaBexStats.reportFakeDismiss(guideView.getVisibility() == VISIBLE, System.currentTimeMillis() - createTimeMillis);
        }
    }

    @Override
    public void detach() {
        // The tip is shown only when a placeholder exists and a second flag, also defaulting to
        // "1", allows it.
        if (fakeView != null && "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_scan_king_fake_has_guide", "1"))) {
            fakeView.showTipView();
        }
    }

    @Override
    public boolean isReady() {
        // Ready means a placeholder was created; visibility is not checked here.
        return fakeView != null;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean isFakeStubShown() {
        if (fakeView == null) {
            return false;
        }
        return fakeView.getVisibility() == VISIBLE;
    }
}
