/*
 * Empty type taken by the SnifferTaskManager constructor, which ignores it.
 */
package com.alrivik.feature.clouddrive.sniffer;

public final class SnifferTaskManagerToken {}
