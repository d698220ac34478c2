/*
 * Subtracts reported amounts from stored counts, so later increments survive: stored 7, reported
 * 5, leaves 2.
 */
package com.efs.sdk.base.core.stat;

final class FlowCounter {
    HealthStore store;

    public FlowCounter(HealthStore healthStore) {
        this.store = healthStore;
    }

    final void decrement(String key, int amount) {
        HealthStore healthStore = this.store;
        healthStore.putCount(key, healthStore.getCount(key) - amount);
    }
}
