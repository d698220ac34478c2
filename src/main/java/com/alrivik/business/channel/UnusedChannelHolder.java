package com.alrivik.business.channel;

/**
 * Helper object ActivationManager creates and hands out through getHelper; nothing in the app reads
 * it, so it holds no state.
 */
final class UnusedChannelHolder {
}
