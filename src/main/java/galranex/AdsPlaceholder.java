/*
 * Final class with no members, so it declares no behavior.
 */
package galranex;

public final class AdsPlaceholder {

}
