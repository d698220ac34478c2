/*
 * Empty final class in the loader package that declares no members.
 */
package so.loader;

public final class LibConstants {
}
