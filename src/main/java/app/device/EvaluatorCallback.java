package app.device;

import java.util.Map;

/**
 * Receives the outcome of an evaluation: report(result) with the result map, reportOk() when it
 * passed.
 */
public interface EvaluatorCallback {

    void report(Map result);

    void reportOk();
}
