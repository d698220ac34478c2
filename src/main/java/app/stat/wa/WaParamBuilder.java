package app.stat.wa;

import java.util.HashMap;

import params.DoubleValue;
import params.LongValue;
import params.WaParams;
import params.WaValues;

/**
 * Chainable builder for WaParams; a null key is always ignored and the builder is returned
 * unchanged.
 */
public class WaParamBuilder {
    private WaParams params = new WaParams();

    public WaParamBuilder putDouble(String str, double d) {
        if (str == null) {
            return this;
        }
        // The params are marked as having values before the null check, so the flag can be set
        // even when nothing is stored.
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        Double valueOf = Double.valueOf(d);
        if (!(values == null || valueOf == null)) {
            WaValues.putDouble(values, str, new DoubleValue(valueOf, 1));
        }
        return this;
    }

    public WaParamBuilder putString(String str, String str2) {
        if (str == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        // A null value is skipped, but hasValues stays set.
        if (!(values == null || str2 == null)) {
            values.getStrings().put(str, str2);
        }
        return this;
    }

    public WaParamBuilder putLong(String str, long j) {
        if (str == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues.putLong(this.params.getValues(), str, j);
        return this;
    }

    public WaParamBuilder putTime(String str, long j) {
        if (str == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues.putTime(this.params.getValues(), str, j);
        return this;
    }

    public WaParamBuilder putDuration(String str, long j) {
        return putTime(str, j);
    }

    public WaParamBuilder putTimed(String str, int count, long sum, long max) {
        if (str == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues.putTimed(this.params.getValues(), str, count, sum, max);
        return this;
    }

    public WaParamBuilder putLongWithFlags(String str, long j, int i, boolean z) {
        if (str == null) {
            return this;
        }
        this.params.setHasValues(true);
        WaValues values = this.params.getValues();
        Long valueOf = Long.valueOf(j);
        if (!(values == null || valueOf == null)) {
            WaValues.putLongValue(values, str, new LongValue(valueOf, i, z));
        }
        return this;
    }

    /**
     * Raw entries bypass the hasValues flag and may hold null values.
     */
    public WaParamBuilder putRawString(String str, String str2) {
        if (str == null) {
            return this;
        }
        this.params.getRawMap().put(str, str2);
        return this;
    }

    public WaParamBuilder putAll(HashMap<String, String> hashMap) {
        // A null map is ignored; entries in the map overwrite raw keys that are already present.
        if (hashMap == null) {
            return this;
        }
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
        return this.params.isValid();
    }
}
