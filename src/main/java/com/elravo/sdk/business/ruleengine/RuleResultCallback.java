/*
 * Receives the result, possibly null, of RuleEngineService.evaluateAsync.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

public interface RuleResultCallback {
    void onResult(@Nullable Object result);
}
