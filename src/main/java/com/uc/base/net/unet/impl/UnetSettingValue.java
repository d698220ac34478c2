package com.uc.base.net.unet.impl;

/**
 * One named setting of the network engine. Its value is, in this order: a value set with setValue,
 * else the value its provider gives (when its condition, if any, allows it), else its default. The
 * provider's answer is kept until update() asks the provider again.
 */
public class UnetSettingValue<T> {

    /** The server environment the engine talks to; stored by ordinal (0 release, 1 test, 2 pre-release). */
    public enum EnvType {
        RELEASE,
        TEST,
        PRE_RELEASE
    }

    /** Gives the value with no input. */
    public interface SimpleValueProvider {
        Object getValue();
    }

    /** Gives the value for a setting's key and default. */
    public interface ValueProvider<V> {
        V getValue(String key, V defaultValue);
    }

    /** Gives the value for a setting's key; the default is applied by the setting. */
    public interface BasicValueProvider extends ValueProvider<Object> {
        Object getValue(String paramName);

        @Override
        default Object getValue(String key, Object defaultValue) {
            return getValue(key);
        }
    }

    /** Whether the provider may be asked now; while it says no the default applies. */
    public interface ValueConditionProvider {
        boolean canGetValue();
    }

    private final String name;
    private String key;
    private Object defaultValue;
    private Object explicitValue;
    private boolean hasExplicitValue;
    private Object providedValue;
    private boolean provided;
    private SimpleValueProvider simpleProvider;
    private ValueProvider<T> valueProvider;
    private ValueConditionProvider conditionProvider;

    public UnetSettingValue(String name, Object defaultValue) {
        this.name = name;
        this.key = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public synchronized UnetSettingValue<T> setKey(String key) {
        this.key = key;
        provided = false;
        return this;
    }

    public synchronized UnetSettingValue<T> setValueProvider(SimpleValueProvider provider) {
        this.simpleProvider = provider;
        this.valueProvider = null;
        provided = false;
        return this;
    }

    public synchronized UnetSettingValue<T> setValueProvider(BasicValueProvider provider) {
        return setValueProviderInternal(provider);
    }

    public synchronized UnetSettingValue<T> setValueProvider(ValueProvider<T> provider) {
        return setValueProviderInternal(provider);
    }

    @SuppressWarnings("unchecked")
    private UnetSettingValue<T> setValueProviderInternal(ValueProvider<?> provider) {
        this.valueProvider = (ValueProvider<T>) provider;
        this.simpleProvider = null;
        provided = false;
        return this;
    }

    public synchronized UnetSettingValue<T> setValueConditionProvider(ValueConditionProvider condition) {
        this.conditionProvider = condition;
        provided = false;
        return this;
    }

    public synchronized UnetSettingValue<T> setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public synchronized UnetSettingValue<T> setValue(Object value) {
        this.explicitValue = value;
        this.hasExplicitValue = true;
        return this;
    }

    public T getDefaultValue() {
        return convert(defaultValue);
    }

    public T getValue() {
        Object value;
        synchronized (this) {
            if (hasExplicitValue) {
                value = explicitValue;
            } else {
                if (!provided && (conditionProvider == null || conditionProvider.canGetValue())) {
                    providedValue = ask();
                    provided = true;
                }
                value = provided ? providedValue : null;
            }
            if (value == null) {
                value = defaultValue;
            }
        }
        return convert(value);
    }

    /** Asks the provider again; a value set with setValue is dropped. */
    public synchronized void update() {
        hasExplicitValue = false;
        explicitValue = null;
        providedValue = ask();
        provided = true;
    }

    @SuppressWarnings("unchecked")
    private Object ask() {
        if (conditionProvider != null && !conditionProvider.canGetValue()) {
            return null;
        }
        try {
            if (simpleProvider != null) {
                return simpleProvider.getValue();
            }
            if (valueProvider != null) {
                return valueProvider.getValue(key, convert(defaultValue));
            }
        } catch (RuntimeException e) {
            NetLogHolder.log("UnetSettingValue", "provider of " + name + " failed: " + e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected T convert(Object value) {
        return (T) value;
    }

    @Override
    public String toString() {
        return name + (key != null && !key.equals(name) ? "(" + key + ")" : "") + "=" + getValue();
    }

    /** Logs through android.util.Log. */
    static final class NetLogHolder {
        static void log(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }
    }
}
