/*
 * Declares an empty interface with no methods.
 */
package com.alrivik.feature.aiagenttask;

public interface AiAgentEmptyMarker {
}
