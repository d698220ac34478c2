/*
 * Looks up an option in the provider's config map via getOrDefault, giving defaultValue when the
 * map has no entry for it; read only delegates to getValue.
 */
package study.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigProvider;

public final class ConfigValueReader {

    @Nullable
    public static Object getValue(ConfigProvider provider, @NonNull Config.Option2 option2, @Nullable Object defaultValue) {
        return provider.getConfig().getOrDefault(option2, defaultValue);
    }

    @Nullable
    public static Object read(ConfigProvider provider, @NonNull Config.Option2 option2, @Nullable Object defaultValue) {
        return getValue(provider, option2, defaultValue);
    }

}
