/*
 * Holds one CaptureModeConfig per capture mode plus a separate default used for NOT_SET. A single
 * lazily created instance serves the whole process. The per-mode map is built once, while the
 * instance is created, from the device class, the SDK level, a local setting flag and a remote
 * config parameter. It does not change afterwards unless callers change the objects it returns.
 */
package com.alrivik.feature.study.main.camera.base;

import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import java.util.LinkedHashMap;

public class CMResolutionConfigManager {

    /**
     * Built in an anonymous subclass initializer. LinkedHashMap keeps insertion order, so
     * iteration yields HIGH_QUALITY, NORMAL, MIDDLE, LOW.
     */
    private final LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configs = new LinkedHashMap<CAPTURE_MODE, CaptureModeConfig>() {{
        CaptureModeConfig highQuality;
        // High-end devices on an SDK newer than O expect 3300 × 4400 and output 3600 × 4800. Other
        // devices expect 3000 × 4000 and output 3300 × 4400.
        if (SystemUtil.isHighEndDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            highQuality = new CaptureModeConfig(new Size(3300, 4400));
            highQuality.outputSize = new Size(3600, 4800);
        } else {
            highQuality = new CaptureModeConfig(new Size(3000, 4000));
            highQuality.outputSize = new Size(3300, 4400);
        }
        // Charging is limited at EXPORT, see CaptureModeConfig.needsCharge. The next call sets
        // freeLimit if either the local flag "camera_dev_limit_free" is on or the remote parameter
        // equals "1". The remote parameter defaults to "0", which gives false.
        highQuality.setChargeLimit(true, CaptureModeConfig.ChargesTiming.EXPORT);
        // 本地配置开关可覆写 cms 配置的值
        highQuality.setFreeLimit(SettingFlags.getBoolean("camera_dev_limit_free", false) ||
                "1".equals(CMSService.getInstance().getParamConfig("cd_camera_enable_resolution_limit_time_free", "0")));
        highQuality.setShowHint(true);
        highQuality.setTip(ResourceUtil.getString(R.string.CMResolutionConfigManager_ed31c203));
        highQuality.setDescription(ResourceUtil.getString(R.string.CMResolutionConfigManager_4d853bad));
        put(CAPTURE_MODE.HIGH_QUALITY, highQuality);
        CaptureModeConfig normal = new CaptureModeConfig(new Size(2400, 3200));
        // NORMAL's output size is the high-quality expected size: 3300 × 4400 or 3000 × 4000,
        // depending on the branch above.
        normal.outputSize = highQuality.expectSize;
        normal.setShowHint(true);
        normal.setTip(ResourceUtil.getString(R.string.CMResolutionConfigManager_94e2796f));
        normal.setDescription(ResourceUtil.getString(R.string.CMResolutionConfigManager_b3849a6a));
        put(CAPTURE_MODE.NORMAL, normal);
        // MIDDLE and LOW get no output size, no hint and no charge limit, so getOutputSize()
        // returns null for them.
        CaptureModeConfig medium = new CaptureModeConfig(new Size(1920, 2560));
        medium.setTip(ResourceUtil.getString(R.string.CMResolutionConfigManager_140eb433));
        medium.setDescription(ResourceUtil.getString(R.string.CMResolutionConfigManager_e9930661));
        put(CAPTURE_MODE.MIDDLE, medium);
        CaptureModeConfig low = new CaptureModeConfig(new Size(1440, 1920));
        low.setTip(ResourceUtil.getString(R.string.CMResolutionConfigManager_da145f2e));
        low.setDescription(ResourceUtil.getString(R.string.CMResolutionConfigManager_330d787e));
        put(CAPTURE_MODE.LOW, low);
    }};

    public CMResolutionConfigManager() {
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    public static CMResolutionConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getConfigs() {
        // Returns the live map, not a copy. Changes made by a caller are seen by every other user
        // of the singleton.
        return configs;
    }

    @Nullable
    public CaptureModeConfig getConfig(CAPTURE_MODE mode) {
        if (mode == null) return null;
        // NOT_SET never appears in the map, so it is redirected to the default config. Any other
        // mode missing from the map returns null.
        if (mode == CAPTURE_MODE.NOT_SET) return getDefaultConfig();
        return configs.get(mode);
    }

    private final CaptureModeConfig defaultConfig;

    @NonNull
    public CaptureModeConfig getDefaultConfig() {
        return defaultConfig;
    }


    {
        // Runs after the map initializer and before the constructor body. The default expects 3000
        // × 4000 with a 3456 × 4608 maximum and no actual size. It is marked supported, while
        // every map entry keeps the false default.
        defaultConfig = new CaptureModeConfig(new Size(3000, 4000));
        defaultConfig.actualSize = null;
        "1".equals(CMSService.getInstance().getParamConfig("default_not_set_camera_use_osi", "1"));
        "1".equals(CMSService.getInstance().getParamConfig("default_not_set_camera_use_wide_camera", "0"));
        defaultConfig.maxSize = new Size(3456, 4608);
        defaultConfig.supported = true;
    }

    private static class SingletonHolder {
        private static final CMResolutionConfigManager INSTANCE = new CMResolutionConfigManager();

        static CMResolutionConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
