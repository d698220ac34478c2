package app.misc5;

/**
 * Final and empty; it holds no state or behaviour.
 */
public final class Placeholder {}
