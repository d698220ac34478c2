/*
 * Runnable that RightBottomEntryViewModel.onStart submits; when it runs, it schedules
 * refreshFromCache for that view model on ThreadManager id 2 after 500 ms.
 */
package app.scan.vmodel;

import com.ucweb.common.util.thread.ThreadManager;

public final class PreviewRefreshTask implements Runnable {
    public final RightBottomEntryViewModel viewModel;

    public PreviewRefreshTask(RightBottomEntryViewModel viewModel2) {
        this.viewModel = viewModel2;
    }

    @Override
    public final void run() {
        RightBottomEntryViewModel viewModel2 = this.viewModel;
        ThreadManager.postDelayed(2, () -> RightBottomEntryViewModel.refreshFromCache(viewModel2), 500);
    }
}
