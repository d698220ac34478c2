/*
 * Final class with no members; it holds no constants here.
 */
package download.db;

public final class DownloadRecordConstants {
}
