/*
 * Declares no methods; AIQuarkWindowDialog implements it.
 */
package com.alrivik.feature.aientry.ui;

public interface AIDialogWindow {
}
