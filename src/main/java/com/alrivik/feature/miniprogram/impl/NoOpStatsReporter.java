/*
 * Implements ShareReporter with an empty body in each of its five methods, so any exposure, click,
 * result, error or share event passed to it is dropped. It has no state and returns nothing.
 */
package com.alrivik.feature.miniprogram.impl;

import app.webview.bridge.ShareReporter;

import java.util.Map;

public class NoOpStatsReporter implements ShareReporter {
    public NoOpStatsReporter() {
    }

    @Override
    public void reportExposure(String category, String action, String label, Map<String, String> extras) {
    }

    @Override
    public void reportClick(String category, int code, String action, String label, String value, Map<String, String> extras) {
    }

    @Override
    public void reportResult(String category, int code, String action, String label, String value, String source, String target, Map<String, String> extras) {
    }

    /**
     * The immediate and sampled flags are ignored along with every other argument.
     */
    @Override
    public void reportError(String category, String action, String label, String value, String source, String target, Map<String, String> extras, boolean immediate, boolean sampled) {
    }

    @Override
    public void reportShareEvent(String category, String action, String label, String value, String source, String target, Map<String, String> extras) {
    }
}
