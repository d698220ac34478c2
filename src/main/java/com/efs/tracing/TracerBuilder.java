/*
 * Creates a Tracer, or reuses one from the provider's cache keyed by name and version. A new
 * tracer gets the provider's global options merged with this builder's config, and its name, bid,
 * uid and release become resource tags.
 */
package com.efs.tracing;

public class TracerBuilder {
    private final TraceProvider provider;
    private final TraceOptions globalConfig;
    private String name;
    private String traceCode;
    private String version;
    private TraceOptions config;

    public TracerBuilder(TraceProvider provider, String name, TraceOptions globalConfig) {
        this.provider = provider;
        this.name = name;
        this.globalConfig = globalConfig;
    }

    public Tracer build() {
        if (name == null || name.isEmpty()) {
            name = "";
        }
        if (version == null) version = "1.0.0";

        String key = String.format("%s@%s", name, version);
        Tracer tracer = provider.tracers.get(key);
        // A cached tracer is returned as is, so the config or traceCode set on this builder has no
        // effect on it.
        if (tracer != null)
            return tracer;

        // Merge order is defaults, then global, then builder config. Because merge copies the
        // number fields unconditionally, the builder config's sampleRate wins even when left at
        // 100.
        TraceOptions tracerCfg = new TraceOptions();
        if (globalConfig != null) tracerCfg.merge(globalConfig);
        if (config != null) tracerCfg.merge(config);
        ResourcesMap resources = new ResourcesMap();
        if (tracerCfg.bid != null) {
            resources.put("_w_bid", tracerCfg.bid);
        }
        if (tracerCfg.uid != null) {
            resources.put("_uid", tracerCfg.uid);
        }
        if (tracerCfg.release != null) {
            resources.put("_rel", tracerCfg.release);
        }
        resources.put("_traceName", name);
        tracer = new Tracer(name, version, traceCode, provider.processor, resources, tracerCfg, null);
        // If two threads build the same key, the tracer stored first is returned to both.
        Tracer t = provider.tracers.putIfAbsent(key, tracer);
        return t != null ? t : tracer;
    }

    /**
     * deprecated，设置traceCode
     *
     * @param traceCode traceCode
     * @return TracerBuilder
     */
    @Deprecated
    public TracerBuilder setTraceCode(String traceCode) {
        this.traceCode = traceCode;
        return this;
    }


    public TracerBuilder setConfig(TraceOptions config) {
        this.config = config;
        return this;
    }
}
