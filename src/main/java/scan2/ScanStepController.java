/*
 * Steps a scan flow through a list of ScanStep objects, showing each one on the container and
 * reporting it to the handler. jumpTo() and next() move an index that starts at -1. Reaching the
 * total count tells the handler to finish the scan. reset() rewinds the index and clears the shown
 * step. The container and handler are cast to StepContainer and LicenseScanStepDefaultHandler
 * where they are used.
 */
package scan2;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.effect.scanstep.StepContainer;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class ScanStepController {
    private final ViewProvider container;
    private List<ScanStep> steps = new ArrayList<>();
    private int index = -1;
    private ScanStepHandler handler;
    private boolean reverse;
    private Integer countOverride = null;

    public ScanStepController(@NonNull ViewProvider container, boolean reverse) {
        this.container = container;
        this.reverse = reverse;
    }

    /**
     * An override set through setCountOverride wins. Otherwise reverse mode uses
     * LicenseType.DEFAULT_SIZE and normal mode uses the number of added steps.
     */
    private int totalCount(){
        return countOverride !=null ?countOverride:(reverse?LicenseType.DEFAULT_SIZE:steps.size());
    }

    public ScanStepController addStep(@NonNull ScanStep step) {
        steps.add(step);
        return this;
    }

    /**
     * Sets the index one below the target so that next() lands on it; for example, jumpTo(2) sets
     * index 1 and next() moves it to 2.
     */
    public boolean jumpTo(int targetIndex) {
        index = targetIndex - 1; // 前置index 0，到时候next自动+1，得到正确的index
        return next();
    }

    public boolean next() {
        // With a total of 3, next() from index 2 moves to 3, calls finishScan and returns false.
        // From index 3 it returns false without changing anything, so finishScan runs once per
        // pass.
        if (index + 1 > (totalCount())) {
            return false; // 边界保护
        }
        index += 1;
        if (index == (totalCount())) {
            if (handler != null) {
                ((LicenseScanStepDefaultHandler)handler).finishScan();
            }
            return false; // 正好到底，也返回false
        }

        // in reverse mode the first step is shown for every index
        ScanStep step = steps.get(reverse ? 0 : index);
        if (container != null) {
            ((StepContainer) container).showStep(index, step);
        }
        if (handler != null) {
            ((LicenseScanStepDefaultHandler)handler).setStepInfo(index, (totalCount()),step);
        }
        return true;
    }

    public void reset() {
        index = -1;
        if (container != null) {
            ((StepContainer) container).clearStep();
        }

    }

    public void setCountOverride(Integer count) {
        countOverride = count;
    }

    public ScanStepController setHandler(ScanStepHandler handler) {
        this.handler = handler;
        return this;
    }
}
