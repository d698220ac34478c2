/*
 * Empty marker type for CloudDriveBubbleManager's constructor parameter, which its singleton
 * passes as null.
 */
package com.alrivik.ui.bubble.model;

public final class ManagerCtorTag {
}
