/*
 * Declares an empty interface; ColorDetectCallback casts the DoodleTarget it receives to
 * TimedResult.
 */
package doodle.color;

public interface DoodleTarget {
}
