/*
 * Empty class used only as RecentIconCache's constructor parameter type.
 */
package events;

public final class CacheToken {
}
