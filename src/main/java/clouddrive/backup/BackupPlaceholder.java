/*
 * Declares an empty final class with no members and no behavior.
 */
package clouddrive.backup;

public final class BackupPlaceholder {
}
