package deviceinfo;

import java.util.Map;

/**
 * Outcome of the device evaluation that the on-device model runtime runs at start: onSuccess with the
 * result map, onFailure when it could not be done.
 */
public interface EvaluatorCallback {
    void onSuccess(Map result);

    void onFailure();
}
