package com.ali.money.shield.sdk.cleaner.utils;

/**
 * Marker interface with no methods.
 */
public interface TaskCancelListener {
}
