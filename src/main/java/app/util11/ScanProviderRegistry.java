/*
 * Keeps scan providers in insertion order without duplicates, plus an optional logger. A static
 * switch, on by default, is shared by every instance. getProviders returns the registry's own set,
 * so changes made through it change the registry.
 */
package app.util11;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashSet;

public class ScanProviderRegistry {
    private final LinkedHashSet<ScanProvider> providers = new LinkedHashSet<>();

    @Nullable
    private ScanLogger logger;

    public void addProvider(ScanProvider provider) {
        providers.add(provider);
    }

    @NonNull
    public LinkedHashSet<ScanProvider> getProviders() {
        return providers;
    }

    @Nullable
    public ScanLogger getLogger() {
        return logger;
    }

    public void setLogger(@Nullable ScanLogger logger) {
        this.logger = logger;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabledSwitch) {
        enabled = enabledSwitch;
    }

    private static boolean enabled = true;
}
