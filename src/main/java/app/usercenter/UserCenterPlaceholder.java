/*
 * Empty final class with no members; DailyMarkStore's constructor accepts it and ignores it.
 */
package app.usercenter;

public final class UserCenterPlaceholder {
}
