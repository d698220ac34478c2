/*
 * Final class with no members, adding no behaviour to the package.
 */
package app.live.aloha;

public final class AlohaUtils {

}
