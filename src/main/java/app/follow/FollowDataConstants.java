/*
 * An empty final class with no fields or methods.
 */
package app.follow;

public final class FollowDataConstants {
}
