package com.alrivik.feature.newcloudsync.syncsetting;

/**
 * One setting switch as it is uploaded to the cloud: its cloud key and its local on/off state.
 */
final class ConditionResult {
    final String key;
    final boolean enabled;

    ConditionResult(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }
}
