// Stand-in for the maker's behaviour-decision SDK (not taken from any registry): a solution the decision engine runs
// for a triggered config. O is the result a run gives, R what the engine hands back when a run is finished. Every step
// has a plain default, so a solution only writes the steps it takes part in.
package com.taobao.android.behavir.solution;

import android.content.Context;

import java.util.Map;

import app.payload.JsonPayload;

public interface BHRSolution<O, R> {

    /** Synchronous decision: whether the trigger applies. */
    default boolean executeDecision(JsonPayload payload) {
        return false;
    }

    /** Synchronous run: the result for this trigger, or null. */
    default O evaluateScheme(JsonPayload payload) {
        return null;
    }

    default void onPrepare(JsonPayload payload) {
    }

    default void onFinished(JsonPayload payload, R result) {
    }

    default void onDecisionFinish(JsonPayload payload) {
    }

    default void onModelResult(JsonPayload payload, Object result) {
    }

    /** Runs a step of the solution; the default runs it at once on the calling thread. */
    default void postRunnable(JsonPayload payload, Runnable runnable) {
        runnable.run();
    }

    default void onDecisionRunnable(JsonPayload payload, Runnable runnable) {
        postRunnable(payload, runnable);
    }

    default boolean isBlocking() {
        return false;
    }

    default boolean isAsync() {
        return false;
    }

    default boolean needsContext() {
        return false;
    }

    default boolean needsRunnable() {
        return false;
    }

    default Context getContext() {
        return null;
    }

    default Map<String, String> getExtraParams(JsonPayload payload) {
        return null;
    }
}
