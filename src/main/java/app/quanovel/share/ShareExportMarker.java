/*
 * An empty final type with no fields or methods; PhotoShareHandler's builder passes null for it.
 */
package app.quanovel.share;

public final class ShareExportMarker {
}
