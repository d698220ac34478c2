/*
 * Clock2 backed by the JVM wall clock, in milliseconds since the epoch.
 */
package com.bririlin.kmp.base.utils;

public final class SystemClock2 implements Clock2 {
	@Override
	public long now() {
      return System.currentTimeMillis();
   }
}
