/*
 * Decides per key whether an event is sampled, using rates in percent held in a concurrent map.
 * Subclasses fill defaults through loadDefaultConfig, and a settings string of the form
 * key=rate,key=rate read under configKey overlays them. The first shouldSample call loads that
 * setting and registers a SamplingSettingListener, which calls setConfig again whenever the
 * setting changes. Keys without a rate are always sampled.
 */
package com.uc.compass.base.sampling;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSampling implements ISampling {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    protected String configKey;
    // key - value, key->module, value->rate
    protected ConcurrentHashMap<String, Double> rates = new ConcurrentHashMap<>();

    public BaseSampling(String configKey) {
        this.configKey = configKey;
    }

    public Double get(String key) {
        Double rate = rates.get(key);
        return rate;
    }

    public Map<String, Double> getAll() {
        return rates;
    }

    /**
     * Returns null for empty input. A piece is kept only if it has exactly one '=', a non-empty
     * key and value, and a rate of 0 or more; e.g. "a=50,b=-1,c" yields {a=50}. A non-numeric
     * value throws and stops the loop, but entries parsed before it are still returned.
     */
    public HashMap<String, Double> parseConfig(String configValue) {
        HashMap<String, Double> parsed = null;
        if (!TextUtils.isEmpty(configValue)) {
            parsed = new HashMap<>();
            try {
                String[] pieces = TextUtils.split(configValue, ",");
                if (pieces != null) {
                    for (String piece : pieces) {
                        if (!TextUtils.isEmpty(piece)) {
                            String[] kvArr = piece.split("=");
                            if (kvArr != null && kvArr.length == 2) {
                                String key = kvArr[0];
                                String value = kvArr[1];
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    double rate = Double.valueOf(value);
                                    if (rate >= 0) {
                                        parsed.put(key, rate);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("BaseSampling", "parseConfig, error", ex);
            }
        }
        return parsed;
    }

    /**
     * Resets to the subclass defaults before merging, so a key dropped from the setting goes back
     * to its default or disappears.
     */
    public synchronized void setConfig(String value) {
        loadDefaultConfig();
        if (!TextUtils.isEmpty(value)) {
            HashMap<String, Double> rates = parseConfig(value);
            if (rates != null) {
                this.rates.putAll(rates);
            }
        }
    }

    @Override
    public boolean shouldSample(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Double rate;
        // Holds the same monitor as setConfig, so this lookup never sees the map while
        // loadDefaultConfig has it cleared mid-reload.
        synchronized (this) {
            if (!initialized.getAndSet(true)) {
                setConfig(Settings.getInstance().getString(configKey));
                Settings.getInstance().addListener(new SamplingSettingListener(this));
            }
            rate = rates.get(key);
        }
        boolean result;
        // The rate is a percent: 50 gives a 0.5 chance, 0 never passes because Math.random() is at
        // least 0, and 100 or more always passes.
        if (rate == null || Math.random() < rate / 100.0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    protected abstract void loadDefaultConfig();
}
