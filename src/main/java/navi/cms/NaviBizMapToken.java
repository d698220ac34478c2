/*
 * Empty final type serving as NaviBizMapManager's constructor parameter type.
 */
package navi.cms;

public final class NaviBizMapToken {
}
