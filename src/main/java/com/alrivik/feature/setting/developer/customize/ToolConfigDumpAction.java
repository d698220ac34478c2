/*
 * Developer action that fetches the tool config list from ToolConfigSource and converts each entry
 * to a string.
 */
package com.alrivik.feature.setting.developer.customize;

import tooldata.ToolConfigSource;
import com.alrivik.feature.recent.cms.ToolConfigData;
import devsetting.ActionCallback;

import java.util.List;
import java.util.Objects;

public final class ToolConfigDumpAction implements ActionCallback {

    @Override
    public final void execute() {
        List<ToolConfigData> list = ToolConfigSource.getInstance().getToolConfigs();
        // A null list is skipped. A null entry gives "null" through Objects.toString rather than
        // throwing.
        if (list != null) {
            for (ToolConfigData tc : list) {
                Objects.toString(tc);
            }
        }
    }
}
