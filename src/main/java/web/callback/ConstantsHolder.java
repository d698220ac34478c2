/*
 * Final class with no members, so it holds no constants.
 */
package web.callback;

public final class ConstantsHolder {
}
