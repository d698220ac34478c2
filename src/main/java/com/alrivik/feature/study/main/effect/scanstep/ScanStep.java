/*
 * Contract for one crop step: a view to show, its clip rectangle, its LicenseType step config and
 * a hook run when the step is shown, plus the location queries inherited from LocationProvider. A
 * ScanStepFactory builds each step from a ScanStepContext carrying the Android context and step
 * config.
 */
package com.alrivik.feature.study.main.effect.scanstep;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;
import com.alrivik.feature.study.main.license.LicenseType;

/**
 * 扫描裁剪类型接口
 * <br>
 */
public interface ScanStep extends PhotoTransformAnimationLayer.LocationProvider {

    RectF getClipRect();

    LicenseType.ScanStepConfig getStepConfig();

    /**
     * 显示此step
     */
    void onStepShown(int tabId);

    /**
     * 获取视图
     */
    View getView();

    interface ScanStepFactory {
        ScanStep createStep(ScanStepContext context);
    }

    class ScanStepContext {
        public final Context context;
        public final LicenseType.ScanStepConfig stepConfig;

        public ScanStepContext(Context context, LicenseType.ScanStepConfig stepConfig) {
            this.context = context;
            this.stepConfig = stepConfig;
        }
    }
}
