/*
 * Contract for reporting one event given as a map of properties.
 */
package com.bririlin.kmp.base.utils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventReporter {
	void report(@NotNull Map<String, ?> map);
}
