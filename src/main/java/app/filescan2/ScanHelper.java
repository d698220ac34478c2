/*
 * This final class has no members, so it carries no state or behavior.
 */
package app.filescan2;

public final class ScanHelper {
}
