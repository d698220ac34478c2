package app.paper.split2;

/**
 * Marker interface
 */
public interface SplitMarker {}
