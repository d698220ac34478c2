/*
 * Empty marker type; NetStateManager's constructor accepts one but ignores it.
 */
package app.network4;

public final class NetworkContext {
}
