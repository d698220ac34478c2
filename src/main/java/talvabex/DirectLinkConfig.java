/*
 * Final class with no members, passed to SearchRequestManager's constructor.
 */
package talvabex;

public final class DirectLinkConfig {
}
