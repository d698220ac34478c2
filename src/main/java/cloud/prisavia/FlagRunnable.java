package cloud.prisavia;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import kotlin.jvm.internal.Ref;

/**
 * Runs the action waiting for sign-in once membership is confirmed: first marks it done (so the
 * panel's dismiss listener, which the close below triggers, does not run it a second time), then
 * closes the purchase panel and runs the action.
 */
public final class FlagRunnable implements Runnable {

    private final Runnable action;
    private final Ref.BooleanRef doneFlag;

    public FlagRunnable(Runnable action, Ref.BooleanRef doneFlag) {
        this.action = action;
        this.doneFlag = doneFlag;
    }

    @Override
    public void run() {
        doneFlag.element = true;
        SaveToPurchasePanelManager.dismissPanel();
        if (action != null) {
            action.run();
        }
    }
}
