package params;

import java.util.HashMap;
import java.util.Map;

import com.uc.base.wa.KeyTemplate;

/**
 * The parameters of one stat record: raw string entries plus typed values.
 */
public class WaParams {
    private final HashMap<String, String> rawMap = new HashMap<String, String>();
    private final WaValues values = new WaValues();
    private boolean hasValues;

    public void setHasValues(boolean hasValues) {
        this.hasValues = hasValues;
    }

    /**
     * Whether some typed value has a template key ({@link KeyTemplate}) still to be filled from
     * the raw map.
     */
    public boolean hasMaps() {
        if (!hasValues) {
            return false;
        }
        return hasTemplate(values.strings) || hasTemplate(values.doubles) || hasTemplate(values.timedValues)
                || hasTemplate(values.longs) || hasTemplate(values.durations);
    }

    private static boolean hasTemplate(Map<String, ?> map) {
        if (map == null) {
            return false;
        }
        for (String key : map.keySet()) {
            if (KeyTemplate.isTemplate(key)) {
                return true;
            }
        }
        return false;
    }

    /** Set once a typed value was put: the record is then kept as stats, not as a body row. */
    public boolean isStatsOnly() {
        return hasValues;
    }

    public boolean hasStats() {
        return !values.isEmpty();
    }

    public WaValues getStats() {
        return values;
    }

    public boolean hasExtraParams() {
        return !rawMap.isEmpty();
    }

    public HashMap<String, String> getExtraParams() {
        return getRawMap();
    }

    public WaValues getValues() {
        return values;
    }

    public WaValues getMaps() {
        return values;
    }

    public HashMap<String, String> getRawMap() {
        return rawMap;
    }

    public HashMap<String, String> getMap() {
        return getRawMap();
    }

    public boolean isValid() {
        return hasValues || !rawMap.isEmpty();
    }
}
