/*
 * Empty final class with no members.
 */
package app.clouddrive.backup4;

public final class CloudBackupConstants {
}
