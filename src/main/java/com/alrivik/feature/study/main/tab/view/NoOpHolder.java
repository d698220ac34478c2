/*
 * Empty type; the split presenter's constructor takes one and is handed null.
 */
package com.alrivik.feature.study.main.tab.view;

public final class NoOpHolder {
}
