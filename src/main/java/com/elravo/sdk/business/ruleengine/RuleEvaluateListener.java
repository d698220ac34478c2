/*
 * Listener passed to RuleEngineService.evaluateAsync, called with no arguments when evaluation
 * finishes.
 */
package com.elravo.sdk.business.ruleengine;

public interface RuleEvaluateListener {
    void onEvaluateFinished();
}
