/*
 * Empty marker type taken by CmsBooklistModel's package-private constructor.
 */
package app.prefs5;

public final class CmsBooklistToken {
}
