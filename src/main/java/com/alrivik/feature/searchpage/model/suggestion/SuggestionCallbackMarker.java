/*
 * An empty marker interface that declares no methods of its own.
 */
package com.alrivik.feature.searchpage.model.suggestion;

public interface SuggestionCallbackMarker {
}
