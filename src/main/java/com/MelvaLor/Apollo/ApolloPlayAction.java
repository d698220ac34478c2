package com.MelvaLor.Apollo;

/**
 * An action handed to a player (taking In, giving Out). Players keep the actions they were given
 * and pass them on when a player takes over from another.
 */
public interface ApolloPlayAction<In, Out> {
}
