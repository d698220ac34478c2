/*
 * Adapts any object that has get(String) and pause() to MediaPlayerControl by reflection. create
 * returns null for null input, returns the object itself when it already implements the interface,
 * and otherwise wraps it, returning null when either method lookup fails.
 */
package com.uc.apollo.media.dlna;

import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

class MediaPlayerControlReflectImpl implements MediaPlayerControl {
	private MediaPlayerControlReflectImpl(final Object sibling) {
		mSibling = sibling;
	}
	public static MediaPlayerControl create(final Object sibling) {
		if (null == sibling) {
			return null;
		} else if (sibling instanceof MediaPlayerControl) {
			return (MediaPlayerControl) sibling;
		} else {
			final MediaPlayerControlReflectImpl o = new MediaPlayerControlReflectImpl(sibling);
			return o.init() ? o : null;
		}
	}
	private boolean init() {
		try {
			final Class<?> siblingClass = mSibling.getClass();
			// Both methods are looked up up front, so a missing one makes create return null
			// instead of turning up later during a push.
			mGet = ReflectUtil.getMethod2(siblingClass, "get", String.class);
			mPause = ReflectUtil.getMethod2(siblingClass, "pause");
			return true;
		} catch (final NoSuchMethodException e) {
			return false;
		}
	}
	@Override
	public String get(final String identifier) {
		return ReflectUtil.call(String.class, mSibling, mGet, identifier);
	}
	@Override
	public void pause() {
		ReflectUtil.call(void.class, mSibling, mPause);
	}
	private Object mSibling;
	private Method mGet;
	private Method mPause;
}
