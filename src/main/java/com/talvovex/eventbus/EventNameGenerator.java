/*
 * Singleton holding one event name, built once when the class initialises.
 */
package com.talvovex.eventbus;

import org.jetbrains.annotations.NotNull;

public final class EventNameGenerator {
	private static int counter = 1;
	@NotNull
	private static final String eventName;
	
	@NotNull
	public final String getEventName() {
		return eventName;
	}
	
	private EventNameGenerator() {
	}
	
	static {
		final EventNameGenerator generator = new EventNameGenerator();
	    INSTANCE = generator;
	    // counter's initializer comes first in the text, so it is already 1 here: eventName
	    // becomes "as_event_1" and counter is left at 2.
	    eventName = "as_event_" + counter++;
	}
	
	@NotNull
	public static final EventNameGenerator INSTANCE;
}
