/*
 * flatMap function shared by the save and share pipelines. It wraps each SnapshotResult in a
 * SnapshotFileSource, so the file write happens when flatMap subscribes.
 */
package app.share.snapshot;

import io.reactivex.functions.Function;

public final class SnapshotResultMapper implements Function {
    public final ShareSnapshotViewModel viewModel;

    public SnapshotResultMapper(ShareSnapshotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object o) {
        ShareSnapshotViewModel.SnapshotResult snapshotResult = (ShareSnapshotViewModel.SnapshotResult) o;
        return new SnapshotFileSource(viewModel, snapshotResult);
    }
}
