/*
 * Enum of three constants with ordinals 0 for DEFAULT, 1 for LOADING and 2 for FAILURE.
 */
package com.alrivik.feature.bookmarkhis.history.video;

public enum VideoStatus {
	DEFAULT,
	LOADING,
	FAILURE,
}
