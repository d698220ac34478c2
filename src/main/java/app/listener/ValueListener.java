/*
 * A callback that receives a single float value.
 */
package app.listener;

public interface ValueListener {
    void onValue(float value);
}
