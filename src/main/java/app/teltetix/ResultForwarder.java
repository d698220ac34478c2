package app.teltetix;

/**
 * Passes each compute result to TelteTixManager.updateResult for the manager it holds.
 */
public final class ResultForwarder implements TelteTixManager.ResultCallback {
    public final TelteTixManager telteTixManager;

    public ResultForwarder(TelteTixManager telteTixManager) {
        this.telteTixManager = telteTixManager;
    }

    @Override
    public final void onResult(SmartClientResult smartClientResult) {
        TelteTixManager.updateResult(telteTixManager, smartClientResult);
    }
}
