/*
 * Static helpers for tool show events. extractToolNames collects the configured item names, and
 * reportToolsShow hands a non-empty list to ThreadManager as one ToolsShowRunnable.
 */
package com.meltabex.homepage.stat;

import androidx.annotation.NonNull;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class ToolStatHelper {

    public static void reportToolsShow(@NonNull SKHomeWindowContext windowContext,
                                       List<String> toolNames) {
        // Null or empty lists post nothing. The list is passed on by reference, so changes made
        // before the runnable executes are reported.
        if (toolNames != null && !toolNames.isEmpty()) {
            ThreadManager.post(new ToolsShowRunnable(toolNames, windowContext));
        }
    }

    public static List<String> extractToolNames(SKHomeDiamondConfig config){
        ArrayList<String> names = new ArrayList<>();
        if (config == null) return names;
        // A null config, a null item list or an empty one all yield an empty list. Null names and
        // duplicate names are kept as they are.
        if (config.items != null && !config.items.isEmpty()) {
            for (SKHomeDiamondConfig.Item item : config.items) {
                names.add(item.name);
            }
        }
        return names;
    }
}
