/*
 * Empty final class with no members, state or behaviour.
 */
package com.alrivik.feature.clouddrive.sniffer;

public final class SnifferPlaceholder {
}
