/*
 * Callback contract with one start notification and one stop notification.
 */
package app.listeners;

public interface	StateListener {

    void onStart();

    void onStop();
}
