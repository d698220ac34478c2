package app.backup2;

/**
 * Declares no methods, so any class can implement it without adding anything.
 */
public interface BackupListener {
}
