package app.keyboard2;

/**
 * Holds no members and cannot be subclassed.
 */
public final class LayoutUtils {}
