/*
 * Declares an empty final class that has no fields or methods.
 */
package app.aistudio.settings;

public final class ProfileEmptyHolder {}
