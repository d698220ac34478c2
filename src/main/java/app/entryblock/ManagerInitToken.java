package app.entryblock;

/**
 * Passed to the ZenvaDexEntryManager constructor, which ignores it.
 */
public final class ManagerInitToken {
}
