/*
 * Empty final class with no fields or methods.
 */
package app.rennodor;

public final class PcdnRequestUtil {

}
