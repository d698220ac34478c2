/*
 * Marker type for row-event receivers; rows cast it to DocumentView.
 */
package com.alrivik.feature.bookmarkhis.history.document;

public interface DocumentItemListener
{
}
