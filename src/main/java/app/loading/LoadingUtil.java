/*
 * Final class with no members, so it provides no behavior.
 */
package app.loading;

public final class LoadingUtil {

}
