package step;

/**
 * What drives a licence scan's steps, as the step handler sees it: told when one step's picture has
 * been taken and when the whole scan is done.
 */
public interface ScanStepHost {

    void onStepCaptured();

    void onScanFinished();
}
