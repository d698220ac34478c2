/*
 * Samples stat events: the two cmp_ keys default to 0 and are never sampled, parsverr defaults to
 * 0.0001 percent (one in a million), and any key not listed is always sampled.
 */
package com.uc.compass.base.sampling;

import java.util.Map;

/**
 * 数据采样
 */
public class StatSampling extends BaseSampling {

    public static StatSampling getInstance() {
        return Holder.instance;
    }

    public StatSampling() {
        super("cms_compass_stat_sample_config");
    }

    @Override
    protected void loadDefaultConfig() {
        Map<String, Double> confs = getAll();
        confs.clear();
        confs.put("cmp_url_compile", 0d);
        confs.put("cmp_prerender_c", 0d);
        confs.put("parsverr", 0.0001);
    }

    private static final class Holder {
        private static final StatSampling instance = new StatSampling();
    }
}
