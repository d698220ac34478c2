package com.alrivik.webcore;

import coresetting.CoreEventListener;

/**
 * Core event callback with no members of its own.
 */
public final class NoOpCoreCallback implements CoreEventListener.Callback {
}
