/*
 * Each call to createClock or getClock returns a new SystemClock2; nothing is cached.
 */
package com.bririlin.kmp.base.utils;

import org.jetbrains.annotations.NotNull;

public final class ClockFactory {
	public ClockFactory() {
	}

	@NotNull
	public static final Clock2 createClock() {
      return (Clock2)(new SystemClock2());
   }

	@NotNull
	public static Clock2 getClock() {
		return createClock();
	}
}
