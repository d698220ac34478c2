/*
 * Samples per-module logs: only compass_manifest gets a default rate, so every other key is logged
 * unless the setting gives it one. The singleton is built lazily on the first getInstance call.
 */
package com.uc.compass.base.sampling;

import java.util.Map;

/**
 * @Description 各模块日志采样
 */
public class LogSampling extends BaseSampling {
    public static final double DEFAULT_RATE = 0.0001;

    public static LogSampling getInstance() {
        return Holder.instance;
    }

    public LogSampling() {
        super("cms_compass_custom_log_config");
    }

    @Override
    protected void loadDefaultConfig() {
        Map<String, Double> defaultConfig = getAll();
        defaultConfig.clear();
        // compass_manifest按默认比例采集，未配置的key全部采集
        defaultConfig.put("compass_manifest", DEFAULT_RATE);
    }

    private static final class Holder {
        private static final LogSampling instance = new LogSampling();
    }
}
