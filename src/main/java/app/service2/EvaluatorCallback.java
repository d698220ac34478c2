/*
 * Listener interface with two callbacks: an event that carries a raw Map, and a reset.
 */
package app.service2;

import java.util.Map;

public interface EvaluatorCallback {
    void onEvent(Map map);

    void onReset();
}
