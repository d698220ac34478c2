/*
 * Time source whose currentTimeMillis returns whatever now returns.
 */
package com.bririlin.kmp.base.utils;

public interface Clock2 {
	long now();

	default long currentTimeMillis() {
		return now();
	}
}
