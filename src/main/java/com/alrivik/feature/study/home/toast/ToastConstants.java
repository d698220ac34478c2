/*
 * A final class that declares no members at all.
 */
package com.alrivik.feature.study.home.toast;

public final class ToastConstants {
}
