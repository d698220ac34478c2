/*
 * Empty final class with no fields or methods.
 */
package com.alrivik.feature.study.main.tab.view;

public final class TabViewConstants {
}
