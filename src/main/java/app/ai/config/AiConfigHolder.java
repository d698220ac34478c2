/*
 * Creates one AiConfig through AiConfigFactory when the class loads, passes it once to
 * AiConfigFactory.apply, and returns that same object from every getConfig call.
 */
package app.ai.config;

import org.jetbrains.annotations.NotNull;

import aiconfig.store.AiConfig;
import aiconfig.store.AiConfigFactory;

public final class AiConfigHolder {
    @NotNull
    public static final AiConfigHolder instance = new AiConfigHolder();
    private static final AiConfig config = AiConfigFactory.create();

    static {
        AiConfigFactory.apply(config);
    }

    public final AiConfig getConfig() {
        return config;
    }

    private AiConfigHolder() {
    }
}
