package app.hostapi;

/**
 * The host's feature helper; callers fetch it and ask it whether a crop request may open.
 */
public interface ExtraMarker {
}
