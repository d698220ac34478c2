/*
 * Marker type for the object DocumentContextMenu reports deletions to.
 */
package com.alrivik.feature.bookmarkhis.history.document;

public interface DocumentCallback
{
}
