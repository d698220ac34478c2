/*
 * A final class with no members, so it offers no behavior.
 */
package app.webevent;

public final class WebWindowUtil {

}
