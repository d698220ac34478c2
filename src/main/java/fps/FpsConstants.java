/*
 * Empty final class in the fps package that declares no members.
 */
package fps;

public final class FpsConstants {
}
