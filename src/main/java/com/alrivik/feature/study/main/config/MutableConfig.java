package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.TreeMap;

public final class MutableConfig extends BaseConfig {
    private static final OptionPriority ALWAYS_OVERRIDE = OptionPriority.ALWAYS_OVERRIDE;

    private MutableConfig(TreeMap<Option2<?>, Object> values) {
        super(values);
    }

    @NonNull
    public static MutableConfig create() {
        return new MutableConfig(new TreeMap<>(OPTION_COMPARATOR));
    }

    /**
     * Inserts or overrides the value for a configuration option.
     *
     * @param opt   the option
     * @param value the new value for the option
     * @param <ValueT> the option's value type
     */
    public <ValueT> void put(@NonNull Option2<ValueT> opt, @Nullable ValueT value) {
        values.put(opt, value);
    }

    public void putRaw(@NonNull Option2<?> opt, @Nullable Object value) {
        values.put(opt, value);
    }

    /**
     * Removes a particular option from the configuration.
     *
     * @param opt   the option
     * @param <ValueT> the option's value type
     * @return the value with which the option had previously been associated.
     */
    @NonNull
    @Nullable
    public <ValueT> ValueT remove(@NonNull Option2<ValueT> opt) {
        return (ValueT) values.remove(opt);
    }

}
