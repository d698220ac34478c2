/*
 * Empty final class with no members; nothing here is read or set.
 */
package com.alrivik.feature.deeplink.handler;

public final class DeepLinkConstants {
}
