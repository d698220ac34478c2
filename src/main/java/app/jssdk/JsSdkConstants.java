/*
 * Public class with no members, so it defines no constants.
 */
package app.jssdk;

public class JsSdkConstants {
}
