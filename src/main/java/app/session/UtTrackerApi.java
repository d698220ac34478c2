/*
 * Interface that UtTracker implements; it declares no methods.
 */
package app.session;

public interface UtTrackerApi {

}
