/*
 * Empty final class with no fields or methods, carrying no state.
 */
package ai.opinion;

public final class MellazoFeedbackPlaceholder {
}
