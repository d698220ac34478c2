/*
 * Declares a final class that has no fields or methods.
 */
package app.stat5;

public final class StatUtil {

}
