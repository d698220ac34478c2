/*
 * Holds a page's name, text and background colours, a callback and typed config options; every
 * setter returns the builder so calls can be chained.
 */
package app.ui.config;

import android.graphics.Color;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;

public class ConfigBuilder {
    /**
     * Both colours start from the same parsed hex value until a setter replaces them.
     */
    private int textColor = Color.parseColor("#F4F4F4");
    private int backgroundColor = Color.parseColor("#F4F4F4");
    private final String name;
    /**
     * Null until setCallback is called.
     */
    private ValueCallback<Void> callback;
    private final MutableConfig configStore = MutableConfig.create();

    /**
     * The name is fixed here and has no setter.
     */
    public ConfigBuilder(String name) {
        this.name = name;
    }

    /**
     * Stores the value under its typed key; the value may be null, as the annotation allows.
     */
    public <ValueT> ConfigBuilder setOption(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
        configStore.put(key, value);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getName() {
        return name;
    }

    public ValueCallback<Void> getCallback() {
        return callback;
    }

    public int getTextColor() {
        return textColor;
    }

    public ConfigBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ConfigBuilder setCallback(ValueCallback<Void> callback) {
        this.callback = callback;
        return this;
    }

    /** The page's primary colour: the one kept as textColor (the result window styles the navigation bar with it). */
    public ConfigBuilder setPrimaryColor(int primaryColor) {
        return setTextColor(primaryColor);
    }

    public ConfigBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
