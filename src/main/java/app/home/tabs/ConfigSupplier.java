package app.home.tabs;

import kotlin.jvm.functions.Function0;

import ai.cut.config.AsCreatorToolManager;

/**
 * Supplies the creator tool items each time it is invoked.
 */
public final class ConfigSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AsCreatorToolManager.getInstance().getToolItems();
    }
}
