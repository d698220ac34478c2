/*
 * Runnable that replaces the view model's tips list with the given one. It is posted to thread 2,
 * so the assignment happens there rather than on the loading thread.
 */
package heartrate;

import com.alrivik.feature.heartrate.HeartRateDetectViewModel;

import java.util.List;

public final class SetDetectingTipsTask implements Runnable {
    public final HeartRateDetectViewModel viewModel;
    public final List tips;

    public SetDetectingTipsTask(HeartRateDetectViewModel viewModel, List tips) {
        this.viewModel = viewModel;
        this.tips = tips;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stores the list reference itself, not a copy.
        this.viewModel.tips = this.tips;
    }
}
