/*
 * Window-level boolean flags, each created with createWithFlag, plus a read-only wrapper over a
 * BaseConfig. Builder2 fills a MutableConfig and passes it to the constructor as a BaseConfig.
 * getOrDefault and getValue both end in the same config.getOrDefault call, so they always return
 * the same result.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigProvider;
import com.alrivik.feature.study.main.config.MutableConfig;

/**
 * 通用 window-level keys
 */
public class StudyWindowFlags implements ConfigProvider {
    public static final Config.Option2<Boolean> REUSE_CAMERA_WINDOW = Config.Option2.createWithFlag("camera.study.window.reuse_camera_window", Boolean.class, false);
    public static final Config.Option2<Boolean> SINGLE_TASK_WINDOW = Config.Option2.createWithFlag("camera.study.window.single_task_window", Boolean.class, false);
    public static final Config.Option2<Boolean> REPLACE_EXIST_WINDOW = Config.Option2.createWithFlag("camera.study.window.replace_exist_window", Boolean.class, false);
    public static final Config.Option2<Boolean> POP_TO_EXIST = Config.Option2.createWithFlag("camera.study.window.pop_to_exist", Boolean.class, false);
    public static final Config.Option2<Boolean> SINGLE_WINDOW = Config.Option2.createWithFlag("camera.study.window.single_window", Boolean.class, false);


    /**
     * Kept by reference. Later changes to the MutableConfig a builder passed in are seen here.
     */
    private final BaseConfig config;


    public StudyWindowFlags(BaseConfig config) {
        this.config = config;
    }

    @Override
    public <ValueT> ValueT getOrDefault(Config.Option2<ValueT> key, ValueT defaultValue) {
        // The cast cannot fail, because getConfig returns the BaseConfig field.
        return ((BaseConfig) getConfig()).getOrDefault(key, defaultValue);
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

    @NonNull
    @Override
    public Config getConfig() {
        return config;
    }

    public static class Builder2 {
        /**
         * Each builder owns a single MutableConfig. Puts made after build still reach the built
         * flags through it.
         */
        private final MutableConfig config = MutableConfig.create();

        public <ValueT> StudyWindowFlags.Builder2 put(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
            // Storing the same option again overwrites its earlier value.
            config.put(key, value);
            return this;
        }

        public StudyWindowFlags build() {
            return new StudyWindowFlags(config);
        }
    }

    /** The name some callers use for Builder2. */
    public static class Builder extends Builder2 {
    }
}
