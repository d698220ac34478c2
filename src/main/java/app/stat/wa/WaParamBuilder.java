/*
 * Fluent builder that fills one WaParams object, either as typed values (doubles, strings, longs,
 * times, timed aggregates, flagged longs) through WaValues or as plain strings in its raw map.
 * Each put method returns the same builder and ignores a null key, and getParams hands out the
 * live object, so later puts still change it.
 */
package app.stat.wa;

import java.util.HashMap;

import params.DoubleValue;
import params.LongValue;
import params.WaParams;
import params.WaValues;

public class WaParamBuilder {
    private WaParams params = new WaParams();

    public WaParamBuilder putDouble(String paramKey, double paramValue) {
        if (paramKey == null) {
            return this;
        }
        // hasValues is set before the value is checked, so a call whose value is dropped still
        // marks the params as having values.
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        Double valueOf = Double.valueOf(paramValue);
        if (!(values == null || valueOf == null)) {
            WaValues.putDouble(values, paramKey, new DoubleValue(valueOf, 1));
        }
        return this;
    }

    public WaParamBuilder putString(String paramKey, String paramValue) {
        if (paramKey == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        // A null value or a missing values container stores nothing, though hasValues is already
        // true.
        if (!(values == null || paramValue == null)) {
            values.getStrings().put(paramKey, paramValue);
        }
        return this;
    }

    public WaParamBuilder putLong(String paramKey, long paramValue) {
        if (paramKey == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues.putLong(this.params.getValues(), paramKey, paramValue);
        return this;
    }

    public WaParamBuilder putTime(String paramKey, long paramValue) {
        if (paramKey == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues.putTime(this.params.getValues(), paramKey, paramValue);
        return this;
    }

    public WaParamBuilder putDuration(String paramKey, long paramValue) {
        // Same as putTime; no separate duration form is stored.
        return putTime(paramKey, paramValue);
    }

    public WaParamBuilder putTimed(String paramKey, int count, long sum, long max) {
        if (paramKey == null) {
            return this;
        }
        this.params.setHasValues(true);
        // count, sum and max are passed on together as one timed entry under the key.
        WaValues.putTimed(this.params.getValues(), paramKey, count, sum, max);
        return this;
    }

    public WaParamBuilder putLongWithFlags(String paramKey, long paramValue, int amount, boolean hasAmount) {
        if (paramKey == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        Long valueOf = Long.valueOf(paramValue);
        if (!(values == null || valueOf == null)) {
            WaValues.putLongValue(values, paramKey, new LongValue(valueOf, amount, hasAmount));
        }
        return this;
    }

    public WaParamBuilder putRawString(String paramKey, String paramValue) {
        if (paramKey == null) {
            return this;
        }
        // Raw entries bypass WaValues and leave hasValues unchanged; a null value is stored as
        // given.
        this.params.getRawMap().put(paramKey, paramValue);
        return this;
    }

    public WaParamBuilder putAll(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return this;
        }
        // Copies every pair into the raw map, overwriting existing keys, and does not set
        // hasValues.
        this.params.getRawMap().putAll(hashMap);
        return this;
    }

    public WaParamBuilder putAll2(HashMap<String, String> hashMap) {
        return putAll(hashMap);
    }

    public WaParams getParams() {
        return this.params;
    }

    public boolean isValid() {
        // Validity is decided entirely by WaParams.
        return this.params.isValid();
    }
}
