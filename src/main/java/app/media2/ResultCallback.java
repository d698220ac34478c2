/*
 * Callback that delivers an int errRow and an InfoFlowParams result.
 */
package app.media2;

import infoflow.pool.InfoFlowParams;

public interface ResultCallback {
    void onResult2(int errRow, InfoFlowParams result);
}
