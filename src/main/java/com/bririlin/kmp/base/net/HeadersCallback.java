/*
 * Callback contract receiving a non-null map of header names to values.
 */
package com.bririlin.kmp.base.net;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HeadersCallback {
	void onHeaders(@NotNull Map<String, String> headers);
}
