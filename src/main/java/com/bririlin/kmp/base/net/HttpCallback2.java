/*
 * Receives either a non-null HTTP response or a failure code with an optional message.
 */
package com.bririlin.kmp.base.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HttpCallback2 {
	void onResponse(@NotNull HttpResponse response);
	void onFailure(int code, @Nullable String message);
}
