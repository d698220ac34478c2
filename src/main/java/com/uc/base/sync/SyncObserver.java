/*
 * Declares an empty interface that adds no methods to implementers.
 */
package com.uc.base.sync;

public interface SyncObserver {
}
