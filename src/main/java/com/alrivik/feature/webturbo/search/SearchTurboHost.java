/*
 * Declares an empty host interface with an empty nested Listener interface.
 */
package com.alrivik.feature.webturbo.search;

public interface SearchTurboHost {

	public interface Listener {
	}
	
}
