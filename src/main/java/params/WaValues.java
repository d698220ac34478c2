package params;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import model.TimedValue;

/**
 * The typed values of one stat record. A map stays null until something is put into it.
 */
public class WaValues {
    public HashMap<String, String> strings;
    public HashMap<String, DoubleValue> doubles;
    public HashMap<String, TimedValue> timedValues;
    public HashMap<String, Long> longs;
    public HashMap<String, Long> durations;
    public HashMap<String, LongValue> longValues;

    public boolean isEmpty() {
        return isEmpty(strings) && isEmpty(doubles) && isEmpty(timedValues) && isEmpty(longs)
                && isEmpty(durations) && isEmpty(longValues);
    }

    private static boolean isEmpty(HashMap<String, ?> map) {
        return map == null || map.isEmpty();
    }

    public HashMap<String, String> getStrings() {
        if (strings == null) {
            strings = new HashMap<String, String>();
        }
        return strings;
    }

    public HashMap<String, DoubleValue> getDoubles() {
        if (doubles == null) {
            doubles = new HashMap<String, DoubleValue>();
        }
        return doubles;
    }

    public HashMap<String, TimedValue> getTimedValues() {
        if (timedValues == null) {
            timedValues = new HashMap<String, TimedValue>();
        }
        return timedValues;
    }

    public HashMap<String, Long> getLongs() {
        if (longs == null) {
            longs = new HashMap<String, Long>();
        }
        return longs;
    }

    public HashMap<String, Long> getDurations() {
        if (durations == null) {
            durations = new HashMap<String, Long>();
        }
        return durations;
    }

    public HashMap<String, LongValue> getLongValues() {
        if (longValues == null) {
            longValues = new HashMap<String, LongValue>();
        }
        return longValues;
    }

    public static void putDouble(WaValues values, String key, DoubleValue value) {
        if (values == null || key == null || value == null) {
            return;
        }
        values.getDoubles().put(key, value);
    }

    public static void putLong(WaValues values, String key, long value) {
        if (values == null || key == null) {
            return;
        }
        values.getLongs().put(key, Long.valueOf(value));
    }

    public static void putTime(WaValues values, String key, long value) {
        if (values == null || key == null) {
            return;
        }
        values.getDurations().put(key, Long.valueOf(value));
    }

    public static void putTimed(WaValues values, String key, int count, long sum, long max) {
        if (values == null || key == null) {
            return;
        }
        values.getTimedValues().put(key, new TimedValue(count, sum, max));
    }

    public static void putLongValue(WaValues values, String key, LongValue value) {
        if (values == null || key == null || value == null) {
            return;
        }
        values.getLongValues().put(key, value);
    }

    /**
     * A copy whose keys all start with the head: "ct=" + cacheType, then "`key=value" for each
     * head entry in key order, then "`", e.g. "ct=ev`a=1`" + key. Stats merged under the
     * same head then add up, and those under another head stay apart.
     */
    public WaValues withHead(HashMap<String, String> head, String cacheType) {
        StringBuilder builder = new StringBuilder();
        builder.append("ct=").append(cacheType);
        if (head != null) {
            for (String key : new TreeMap<String, String>(head).keySet()) {
                builder.append('`').append(key).append('=').append(head.get(key));
            }
        }
        builder.append('`');
        String prefix = builder.toString();
        WaValues copy = new WaValues();
        if (strings != null) {
            for (Map.Entry<String, String> entry : strings.entrySet()) {
                copy.getStrings().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        if (doubles != null) {
            for (Map.Entry<String, DoubleValue> entry : doubles.entrySet()) {
                copy.getDoubles().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        if (timedValues != null) {
            for (Map.Entry<String, TimedValue> entry : timedValues.entrySet()) {
                copy.getTimedValues().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        if (longs != null) {
            for (Map.Entry<String, Long> entry : longs.entrySet()) {
                copy.getLongs().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        if (durations != null) {
            for (Map.Entry<String, Long> entry : durations.entrySet()) {
                copy.getDurations().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        if (longValues != null) {
            for (Map.Entry<String, LongValue> entry : longValues.entrySet()) {
                copy.getLongValues().put(prefix + entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    /**
     * Adds other into these values: numbers under the same key are summed (a timed value keeps
     * the larger max), a string is replaced. Returns how many keys were new here.
     */
    public int merge(WaValues other) {
        if (other == null) {
            return 0;
        }
        int added = 0;
        if (other.strings != null) {
            for (Map.Entry<String, String> entry : other.strings.entrySet()) {
                if (getStrings().put(entry.getKey(), entry.getValue()) == null) {
                    added++;
                }
            }
        }
        if (other.doubles != null) {
            for (Map.Entry<String, DoubleValue> entry : other.doubles.entrySet()) {
                DoubleValue add = entry.getValue();
                DoubleValue old = getDoubles().get(entry.getKey());
                if (old == null) {
                    added++;
                } else if (add != null) {
                    add = new DoubleValue(Double.valueOf(old.getValue() + add.getValue()), old.getCount() + add.getCount());
                } else {
                    add = old;
                }
                getDoubles().put(entry.getKey(), add);
            }
        }
        if (other.timedValues != null) {
            for (Map.Entry<String, TimedValue> entry : other.timedValues.entrySet()) {
                TimedValue add = entry.getValue();
                TimedValue old = getTimedValues().get(entry.getKey());
                if (old == null) {
                    added++;
                } else if (add != null) {
                    add = new TimedValue(old.getCount() + add.getCount(), old.getSum() + add.getSum(), Math.max(old.getMax(), add.getMax()));
                } else {
                    add = old;
                }
                getTimedValues().put(entry.getKey(), add);
            }
        }
        added += sum(getLongs(), other.longs);
        added += sum(getDurations(), other.durations);
        if (other.longValues != null) {
            for (Map.Entry<String, LongValue> entry : other.longValues.entrySet()) {
                LongValue add = entry.getValue();
                LongValue old = getLongValues().get(entry.getKey());
                if (old == null) {
                    added++;
                } else if (add != null) {
                    add = new LongValue(Long.valueOf(old.getValue() + add.getValue()), old.getAmount() + add.getAmount(), old.hasAmount() || add.hasAmount());
                } else {
                    add = old;
                }
                getLongValues().put(entry.getKey(), add);
            }
        }
        return added;
    }

    private static int sum(HashMap<String, Long> target, HashMap<String, Long> source) {
        if (source == null) {
            return 0;
        }
        int added = 0;
        for (Map.Entry<String, Long> entry : source.entrySet()) {
            Long old = target.get(entry.getKey());
            Long add = entry.getValue();
            if (old == null) {
                added++;
            } else if (add != null) {
                add = Long.valueOf(old.longValue() + add.longValue());
            } else {
                add = old;
            }
            target.put(entry.getKey(), add);
        }
        return added;
    }
}
