/*
 * Stores typed options in one MutableConfig created per instance and returns the holder as T from
 * the put calls so they can be chained. getParam, getOption and getConfigValue all delegate to
 * getConfig, which returns the stored value or the caller's default, and putConfigValue delegates
 * to putConfig.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;

public abstract class AbstractConfigHolder<T> {

    private final MutableConfig configHolder = MutableConfig.create();

    public <ValueT> T putConfig(@NonNull Config.Option2<ValueT> option, @Nullable ValueT value) {
        configHolder.put(option, value);
        // Unchecked cast: chaining only yields the right type when T is the subclass itself.
        return (T)this;
    }

    public <ValueT> ValueT getConfig(Config.Option2<ValueT> option, ValueT value) {
        return configHolder.getOrDefault(option, value);
    }

    /** The same as getConfig. */
    public <ValueT> ValueT getParam(Config.Option2<ValueT> option, ValueT value) {
        return getConfig(option, value);
    }

    /** The same as getConfig. */
    public <ValueT> ValueT getOption(Config.Option2<ValueT> option, ValueT value) {
        return getConfig(option, value);
    }

    /** The same as getConfig (PaperTopicController's name). */
    public <ValueT> ValueT getConfigValue(Config.Option2<ValueT> option, ValueT value) {
        return getConfig(option, value);
    }

    /** The same as putConfig (ScanBookController's name). */
    public <ValueT> T putConfigValue(@NonNull Config.Option2<ValueT> option, @Nullable ValueT value) {
        return putConfig(option, value);
    }

}
