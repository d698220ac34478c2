/*
 * Subtype of DownloadConnection that adds no methods of its own beyond setUrl and the connection
 * API.
 */
package app.download3;

public interface PlainConnection extends DownloadConnection {
}
