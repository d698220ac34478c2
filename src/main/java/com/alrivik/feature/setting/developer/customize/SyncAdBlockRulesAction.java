package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;

import devsetting.ActionCallback;

public final class SyncAdBlockRulesAction implements ActionCallback {
    @Override
    public final void onAction() {
        // Queries all ad-block rules using the app context, with MarkAdRecordCallback as the
        // callback.
        AdBlockRuleModel.getInstance().queryAllRules(AppContextHolder.getAppContext(), new MarkAdRecordCallback());
    }
}
