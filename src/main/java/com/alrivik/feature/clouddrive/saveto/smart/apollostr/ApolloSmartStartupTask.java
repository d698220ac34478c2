/*
 * Starts the media condition algo after startup: when ApolloSmartConfigStore has a non-blank
 * script and the PelreTo flag media_condition_algo_after_startup is true (its default), it posts
 * ConditionApolloSmartManager$3 with the raw entry JSON and the script through ThreadManager.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import com.uc.util.base.thread.ThreadManager;

import pelreto.PelreTo;
import app.util5.StringUtils2;

public final class ApolloSmartStartupTask implements Runnable {
    public final ConditionApolloSmartManager holder;

    public ApolloSmartStartupTask(ConditionApolloSmartManager manager) {
        this.holder = manager;
    }

    @Override
    public final void run() {
        ConditionApolloSmartManager manager = this.holder;
        String script = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript();
        if (!StringUtils2.isBlank(script) && PelreTo.getBoolean("media_condition_algo_after_startup", true)) {
            String algoJson = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoJson();
            ThreadManager.post(1, new ConditionApolloSmartManager$3(manager, algoJson, script));
        }
    }
}
