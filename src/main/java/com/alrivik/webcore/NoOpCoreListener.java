/*
 * Implements AccessibleCallback with an empty body, and ParamChangeListener accepts an instance of
 * it without keeping it.
 */
package com.alrivik.webcore;

import adblock.AccessibleCallback;

public class NoOpCoreListener implements AccessibleCallback {
}
