/*
 * Empty final class with no fields, methods or behavior.
 */
package com.alrivik.business.channel;

public final class ChannelHolderE {
}
