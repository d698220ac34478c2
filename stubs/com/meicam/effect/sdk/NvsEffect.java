// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): an effect's named parameters,
// kept in maps (nothing is rendered).
package com.meicam.effect.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsEffect {
    protected final String name;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Double> exprVars = new HashMap<>();
    private float filterIntensity = 1f;
    private NvsPaintingEffectContext paintingEffectContext;

    public NvsEffect(String name) {
        this.name = name;
    }

    public synchronized double getFloatVal(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public synchronized void setFloatVal(String key, double value) {
        values.put(key, value);
    }

    public synchronized int getIntVal(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public synchronized void setIntVal(String key, int value) {
        values.put(key, value);
    }

    public synchronized boolean getBooleanVal(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public synchronized void setBooleanVal(String key, boolean value) {
        values.put(key, value);
    }

    public synchronized String getStringVal(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : "";
    }

    public synchronized void setStringVal(String key, String value) {
        values.put(key, value);
    }

    public synchronized void setArbDataVal(String key, NvsMaskRegionInfo value) {
        values.put(key, value);
    }

    public synchronized double getExprVar(String key) {
        Double v = exprVars.get(key);
        return v != null ? v : 0;
    }

    public synchronized void setExprVar(String key, double value) {
        exprVars.put(key, value);
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public synchronized NvsPaintingEffectContext getPaintingEffectContext() {
        if (paintingEffectContext == null) {
            paintingEffectContext = new NvsPaintingEffectContext();
        }
        return paintingEffectContext;
    }

    public void release() {
    }

    public synchronized void setColorVal(String key, NvsColor value) {
        values.put(key, value);
    }
}
