/*
 * Receives a non-null error message; RuleEngineService.getConfigManager may return one.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;

public interface RuleConfigManager {
    void onError(@NonNull String error);


}
