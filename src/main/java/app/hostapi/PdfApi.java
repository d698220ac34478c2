package app.hostapi;

/**
 * The host's PDF module; callers cast it to the resolver of PDF output paths.
 */
public interface PdfApi {
}
