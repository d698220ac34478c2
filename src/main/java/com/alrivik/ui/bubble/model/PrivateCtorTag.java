/*
 * Empty marker type for CmsBubbleManager's constructor parameter, which its singleton passes as
 * null.
 */
package com.alrivik.ui.bubble.model;

public final class PrivateCtorTag {
}
