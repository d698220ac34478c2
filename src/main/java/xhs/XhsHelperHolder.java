/*
 * Empty final class with no members and no declared constructor.
 */
package xhs;

public final class XhsHelperHolder {
}
