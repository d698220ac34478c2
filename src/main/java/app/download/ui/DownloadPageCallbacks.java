/*
 * Empty interface with no methods, usable only as a marker type.
 */
package app.download.ui;

public interface DownloadPageCallbacks  {
}
