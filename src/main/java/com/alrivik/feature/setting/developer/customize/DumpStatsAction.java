/*
 * Developer action that fetches all entries from RecentConfigManager and converts them to a string
 * with Objects.toString.
 */
package com.alrivik.feature.setting.developer.customize;

import app.recent.RecentConfigManager;
import devsetting.ActionCallback;

import java.util.Objects;

public final class DumpStatsAction implements ActionCallback {
    @Override
    public final void execute() {
        Objects.toString(RecentConfigManager.getInstance().getAll());
    }
}
