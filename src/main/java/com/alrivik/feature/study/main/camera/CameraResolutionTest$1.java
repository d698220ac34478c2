/*
 * A LinkedHashMap filled on construction with four capture-mode configs, inserted in the order
 * HIGH_QUALITY, NORMAL, MIDDLE, LOW, so iteration follows that order. Each entry sets a capture
 * Size, an export-time charge flag and a tip string from resources. Only HIGH_QUALITY sets an
 * output size, turns the charge limit on and shows a hint.
 */
package com.alrivik.feature.study.main.camera;

import android.util.Size;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.LinkedHashMap;

class CameraResolutionTest$1 extends LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> {
    CameraResolutionTest$1() {
        CaptureModeConfig config;
        // Every capture size in this map has a 3:4 width-to-height ratio; here 3600x4800.
        config = new CaptureModeConfig(new Size(3600, 4800));
        // The output size is larger than the 3600x4800 capture size, but keeps the same 3:4 ratio.
        config.setOutputSize(new Size(3900, 5200));
        config.setChargeLimit(true, CaptureModeConfig.ChargesTiming.EXPORT);
        config.setShowHint(true);
        config.setTip(ResourceUtil.getString(R.string.CameraResolutionTest_f74edbdf));
        put(CAPTURE_MODE.HIGH_QUALITY, config);

        config = new CaptureModeConfig(new Size(2400, 3200));
        // This and the following modes pass false, so they carry no charge limit.
        config.setChargeLimit(false, CaptureModeConfig.ChargesTiming.EXPORT);
        config.setTip(ResourceUtil.getString(R.string.CameraResolutionTest_596b854e));
        put(CAPTURE_MODE.NORMAL, config);

        config = new CaptureModeConfig(new Size(1920, 2560));
        config.setChargeLimit(false, CaptureModeConfig.ChargesTiming.EXPORT);
        config.setTip(ResourceUtil.getString(R.string.CameraResolutionTest_f27fcaf3));
        put(CAPTURE_MODE.MIDDLE, config);

        config = new CaptureModeConfig(new Size(1440, 1920));
        config.setChargeLimit(false, CaptureModeConfig.ChargesTiming.EXPORT);
        config.setTip(ResourceUtil.getString(R.string.CameraResolutionTest_86cc118b));
        put(CAPTURE_MODE.LOW, config);
    }
}
