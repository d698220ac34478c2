/*
 * A final class with no members, so it defines no constants.
 */
package com.alrivik.mtransition;

public final class TransitionConstants {
}
