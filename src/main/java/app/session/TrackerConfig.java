/*
 * Empty class with no fields or methods; UtTracker holds one instance of it.
 */
package app.session;

public class TrackerConfig {
}
