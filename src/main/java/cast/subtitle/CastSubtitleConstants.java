/*
 * Final class with no members, so it defines no constants.
 */
package cast.subtitle;

public final class CastSubtitleConstants {
}
