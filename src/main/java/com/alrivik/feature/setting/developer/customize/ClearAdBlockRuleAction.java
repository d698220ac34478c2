/*
 * Developer action that calls clearAllRules on the shared AdBlockRuleModel, passing the
 * application context.
 */
package com.alrivik.feature.setting.developer.customize;

import appenv.AppEnvironment;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;
import devsetting.ActionCallback;

public final class ClearAdBlockRuleAction implements ActionCallback {
    @Override
    public final void run() {
        AdBlockRuleModel.getInstance().clearAllRules(AppEnvironment.getApplicationContext());
    }
}
