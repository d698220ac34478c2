/*
 * Read side of an option-keyed configuration. Values live in a TreeMap ordered by a shared key
 * comparator, and subclasses fill that map through the constructor. Lookups go through getValue,
 * and getOrDefault adds a fallback on top of it.
 */
package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeMap;

import study.config.ConfigKeyComparator;

public class BaseConfig implements Config {
    protected final static Comparator<Option2<?>> OPTION_COMPARATOR = new ConfigKeyComparator();
    protected final TreeMap<Option2<?>, Object> values;

    static {
        new TreeMap<>(OPTION_COMPARATOR);
    }

    BaseConfig(TreeMap<Option2<?>, Object> values) {
        this.values = values;
    }

    @Override
    @Nullable
    public <ValueT> ValueT getOrDefault(@NonNull Option2<ValueT> opt, @Nullable ValueT valueIfMissing) {
        ValueT value;
        try {
            value = getValue(opt);
        } catch (IllegalArgumentException e) {
            // A lookup that rejects the option with IllegalArgumentException yields the default,
            // just as a missing or null value does.
            return valueIfMissing;
        }
        return value == null ? valueIfMissing : value;
    }

    @NonNull
    public Set<Option2<?>> getOptions() {
        // Read-only view over the live key set, so later puts show up in it.
        return Collections.unmodifiableSet(values.keySet());
    }

    /**
     * Retrieves the option value currently stored in this configuration.
     *
     * @param opt      the option
     * @param <ValueT> the option's value type
     * @return the stored value
     */
    @Nullable
    public <ValueT> ValueT getValue(@NonNull Option2<ValueT> opt) {
        Object value = values.get(opt);
        return value == null ? null : (ValueT) value;
    }
}
