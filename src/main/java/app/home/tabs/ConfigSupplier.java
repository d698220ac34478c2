/*
 * Function0 that returns the tool item list from the AsCreatorToolManager singleton, asking it
 * again on every invoke instead of caching.
 */
package app.home.tabs;

import kotlin.jvm.functions.Function0;

import java.util.List;

import ai.cut.config.AsCreatorToolManager;
import com.talvovex.cms.ASCreatorToolItemData;

public final class ConfigSupplier implements Function0<List<ASCreatorToolItemData>> {
    @Override
    public final List<ASCreatorToolItemData> invoke() {
        return AsCreatorToolManager.getInstance().getToolItems();
    }
}
