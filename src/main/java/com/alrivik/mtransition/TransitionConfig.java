/*
 * Has no members; TransitionManager's constructor takes one but does nothing with it.
 */
package com.alrivik.mtransition;

public final class TransitionConfig {
}
