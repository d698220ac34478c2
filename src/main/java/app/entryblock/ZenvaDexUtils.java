/*
 * A final class that declares no members.
 */
package app.entryblock;

public final class ZenvaDexUtils {

}
