package app.paper.result;

/**
 * Marker type with no methods, used by PanelMode.
 */
public interface Strategy {}
