/*
 * Empty final class that carries no fields, methods or state.
 */
package app.backup2;

public final class BackupSettings {
}
