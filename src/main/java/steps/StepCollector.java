package steps;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;

import step.ScanStepHost;

/**
 * Takes the scan step views of a licence type in order (LicenseScanStepFactory adds one per
 * configured step) and then drives them for the handler.
 */
public interface StepCollector extends ScanStepHost {

    void add(ScanStep step);
}
