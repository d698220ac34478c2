/*
 * An empty final class with no members, state or behaviour.
 */
package app.doodle.weather;

public final class DoodleStub {
}
