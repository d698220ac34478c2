/*
 * Declares a final class that has no members.
 */
package app.subtitle;

public final class SubtitleModule {


}
