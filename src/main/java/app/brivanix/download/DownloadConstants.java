/*
 * Declares an empty final class with no fields or methods.
 */
package app.brivanix.download;

public final class DownloadConstants {
}
