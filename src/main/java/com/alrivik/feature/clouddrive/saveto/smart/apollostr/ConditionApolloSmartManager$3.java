/*
 * Runnable that starts one algorithm run with the given config and script under trigger position
 * "start_up", with no player data, extra params or listener, so the manager just stores the
 * result.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

class ConditionApolloSmartManager$3 implements Runnable {
    final ConditionApolloSmartManager manager;
    final String pelreTo;
    final String algoScript;

    ConditionApolloSmartManager$3(ConditionApolloSmartManager manager, String pelreTo, String algoScript) {
        this.manager = manager;
        this.pelreTo = pelreTo;
        this.algoScript = algoScript;
    }

    @Override
    public void run() {
        manager.runAlgoCompute(
                this.pelreTo, this.algoScript, "start_up", null, null, null);
    }
}
