/*
 * Typed option keys for the study camera window, plus a read-side wrapper over one MutableConfig.
 * Builder2 writes values into its own MutableConfig, and build wraps that same object. All reads
 * end in config.getOrDefault: getValue and its aliases call it directly, and getOrDefault calls it
 * through getConfig. Because the wrapper keeps a reference and does not copy, puts made on the
 * builder after build, or made through getValues, are visible through every wrapper built from
 * that builder.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigProvider;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.StudyTabView;

import export.ExportParams;
import renneto.RenneToKeys;

public class StudyCameraWindowConfig implements ConfigProvider {
    /**
     * Each option is identified by a string name and a value class. Options with the same name and
     * class refer to the same stored value.
     */
    public static final Config.Option2<CameraTabManager2> TAB_CONFIG = Config.Option2.create("camera.study.window.tab.config", CameraTabManager2.class);
    /**
     * The option is created from the raw Class.class, so only Class itself is checked, not the
     * detector bound.
     */
    public static final Config.Option2<Class<? extends ICameraRTDetector>> REALTIME_DETECTOR = Config.Option2.create("camera.study.window.realtime.detector", Class.class);
    public static final Config.Option2<Class<? extends RenderTarget>> REALTIME_RENDER = Config.Option2.create("camera.study.window.realtime.render", Class.class);
    public static final Config.Option2<Boolean> AUTO_ROTATE = Config.Option2.create("camera.study.window.tab.auto_rotate", Boolean.class);
    public static final Config.Option2<Boolean> AUTO_CROP_DETECTOR_MODE = Config.Option2.create("camera.study.window.tab.auto_crop_detector_mode", Boolean.class);
    public static final Config.Option2<Boolean> ENABLE_HDR = Config.Option2.create("camera.study.window.camera.enable_hdr", Boolean.class);
    public static final Config.Option2<Boolean> USE_WIDE_CAMERA = Config.Option2.create("camera.study.window.camera.use_wide_camera", Boolean.class);
    public static final Config.Option2<Boolean> USE_MIN_APERTURE = Config.Option2.create("camera.study.window.camera.use_min_apeture", Boolean.class);
    public static final Config.Option2<StudyTabView> CAMERA_EFFECT_VIEW = Config.Option2.create("camera.study.window.tab.camera_effect_view", StudyTabView.class);
    public static final Config.Option2<String> QC_MODE = Config.Option2.create("camera.study.window.qc_mode", String.class);
    /** Entry mode the file picker opens the camera in ("learn" or "normal"). */
    public static final Config.Option2<String> KEY_ENTRY_MODE = Config.Option2.create("camera.study.window.entry_mode", String.class);
    public static final Config.Option2<Integer> SELFIE_PHOTO_SPEC_ID = Config.Option2.create("camera.study.window.selfie_photo_spec_id", Integer.class);

    @Deprecated
    public static final Config.Option2<Boolean> ENABLE_SEARCH = Config.Option2.create("camera.study.window.top.bar.enable_search", Boolean.class);

    private final MutableConfig config;


    public StudyCameraWindowConfig(MutableConfig config) {
        this.config = config;
    }

    @Override
    public <ValueT> ValueT getOrDefault(Config.Option2<ValueT> key, ValueT defaultValue) {
        return ((BaseConfig) getConfig()).getOrDefault(key, defaultValue);
    }

    public ExportParams getCameraSettings() {
        // Reads an option defined in RenneToKeys and casts it to ExportParams. Gives null when the
        // option is unset.
        return (ExportParams) getValue(RenneToKeys.EXPORT_PARAMS, null);
    }

    /**
     * 获取原始值，找不到时返回defaultValue
     *
     * @param key          this keys 中定义的Option2
     * @param defaultValue 默认值
     * @param <ValueT>     值类型
     * @return 对应的值。
     */
    public <ValueT> ValueT getValue(Config.Option2<ValueT> key, ValueT defaultValue) {
        return config.getOrDefault(key, defaultValue);
    }

    /** The same as getValue. */
    public <ValueT> ValueT get(Config.Option2<ValueT> key, ValueT defaultValue) {
        return getValue(key, defaultValue);
    }

    /** The same as getValue. */
    public <ValueT> ValueT getConfigValue(Config.Option2<ValueT> key, ValueT defaultValue) {
        return getValue(key, defaultValue);
    }

    /** getValue for a string option. */
    public String getString(Config.Option2<String> key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public boolean isCaptureEnabled() {
        // The Boolean is unboxed into the primitive return, so an unset option reads as false.
        return getValue(RenneToKeys.CAPTURE_ENABLED, Boolean.FALSE);
    }

    public boolean isStudyQcMode() {
        // The literal is on the left of equals, so an unset QC_MODE (null) gives false rather than
        // an exception.
        return "study".equals(getValue(QC_MODE, null));
    }

    @NonNull
    @Override
    public Config getConfig() {
        return config;
    }

    /** All stored values, for copying them into another config (ScanTaskBuilder.setConfigValues). */
    public MutableConfig getValues() {
        // Returns the same object as getConfig, but typed as MutableConfig. Writes made through it
        // change this config for every reader.
        return config;
    }

    @Override
    public String toString() {
        // Does not list the stored values.
        return "StudyCameraWindowConfig{" +
                "TODO" +
                '}';
    }

    public static class Builder2 {
        /**
         * One MutableConfig per builder, created when the builder is constructed and handed to
         * build.
         */
        private final MutableConfig config = MutableConfig.create();

        public <ValueT> StudyCameraWindowConfig.Builder2 putValue(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
            config.put(key, value);
            return this;
        }

        /** The same as putValue. */
        public <ValueT> StudyCameraWindowConfig.Builder2 put(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
            return putValue(key, value);
        }

        public StudyCameraWindowConfig.Builder2 setAutoRotate(boolean autoRotate) {
            config.put(AUTO_ROTATE, autoRotate);
            return this;
        }

        public <D extends ICameraRTDetector, R extends RenderTarget> StudyCameraWindowConfig.Builder2 setRealtime(
                @Nullable Class<D> detector, @Nullable Class<R> render) {
            // Both options are written even when null, replacing any earlier detector or render
            // class.
            config.put(REALTIME_DETECTOR, detector);
            config.put(REALTIME_RENDER, render);
            return this;
        }

        public StudyCameraWindowConfig.Builder2 setTabConfig(CameraTabManager2 tabConfig) {
            config.put(TAB_CONFIG, tabConfig);
            return this;
        }

        /** The same as setTabConfig. */
        public StudyCameraWindowConfig.Builder2 setTabManager(CameraTabManager2 tabConfig) {
            return setTabConfig(tabConfig);
        }

        public StudyCameraWindowConfig.Builder2 setCameraEffectView(StudyTabView cameraEffectView) {
            config.put(CAMERA_EFFECT_VIEW, cameraEffectView);
            return this;
        }

        public StudyCameraWindowConfig.Builder2 setAutoCropDetectorMode(boolean autoCropDetectorMode) {
            config.put(AUTO_CROP_DETECTOR_MODE, autoCropDetectorMode);
            return this;
        }

        public StudyCameraWindowConfig build() {
            // Wraps the builder's own config without copying it. Two build calls give two wrappers
            // over the same values, and later puts on the builder show up in both.
            return new StudyCameraWindowConfig(config);
        }
    }

    /** The name some callers use for Builder2. */
    public static class Builder extends Builder2 {
    }
}
