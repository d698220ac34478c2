/*
 * Receives the current index as an int each time a change is reported.
 */
package app.callback4;

public interface IndexCallback {

    void onIndexChanged(int currentIndex);
}
