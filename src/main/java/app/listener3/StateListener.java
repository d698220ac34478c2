/*
 * Base listener whose onChanged(boolean) does nothing unless a subclass overrides it.
 */
package app.listener3;

public abstract class StateListener {
    public void onChanged(boolean state) {
    }
}
