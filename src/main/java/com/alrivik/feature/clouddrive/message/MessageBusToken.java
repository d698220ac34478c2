/*
 * Empty final type taken, and ignored, by the MessageBus constructor.
 */
package com.alrivik.feature.clouddrive.message;

public final class MessageBusToken {
}
