/*
 * Generic single-method callback receiving one value of type T.
 */
package com.bririlin.kmp.base.utils;

public interface ValueCallback2<T> {
	void onReceiveValue(T value);
}
