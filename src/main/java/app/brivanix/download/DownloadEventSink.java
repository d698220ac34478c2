/*
 * Declares an interface with no methods, so implementers owe nothing.
 */
package app.brivanix.download;

public interface DownloadEventSink {
}
