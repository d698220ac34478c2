/*
 * Empty abstract class in the projection package; it declares no members.
 */
package app.projection;

public abstract class BaseProjHelper {
}
