package app.callbacks;

/**
 * Adapter type for statistics; no members are called through it.
 */
public interface StatAdapter {}
