package scanflow;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;

import scan2.ScanStepController;
import scan2.ScanStepHandler;
import scan2.ViewProvider;
import steps.StepCollector;

/**
 * One licence scan's run through its steps, under the names the licence tab and its step handler use:
 * the steps are shown in the container one after another (a multi-page type repeats its first step),
 * a captured picture moves on to the next, and moving past the last one finishes the scan.
 */
public class ScanStepSession extends ScanStepController implements StepCollector {

    public ScanStepSession(ViewProvider container, boolean multiPage) {
        super(container, multiPage);
    }

    @Override
    public void add(ScanStep step) {
        addStep(step);
    }

    public void setStepHandler(ScanStepHandler handler) {
        setHandler(handler);
    }

    public void setMaxStepCount(int count) {
        setCountOverride(count);
    }

    public void startFromStep(int index) {
        jumpTo(index);
    }

    public void startFirstStep() {
        next();
    }

    public void release() {
        reset();
    }

    @Override
    public void onStepCaptured() {
        next();
    }

    @Override
    public void onScanFinished() {
        reset();
    }
}
