/*
 * Handles a failed strategy load for ResultPresenter.render. It ignores the Throwable and returns
 * the view model to a finished state, the same way ResultConsumer does on success.
 */
package app.camera.jsbridge;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final ResultPresenter presenter;
    public final ImageActionParams request;

    public ErrorConsumer(ResultPresenter resultPresenter, ImageActionParams imageActionParams) {
        this.presenter = resultPresenter;
        this.request = imageActionParams;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        ResultPresenter resultPresenter = this.presenter;
        // This call throws NullPointerException at once if the presenter is null, before any view
        // model is touched.
        resultPresenter.getClass();
        boolean selectMode = this.request.isSelectMode();
        CameraViewModel cameraViewModel = resultPresenter.viewModel;
        // In select mode no result goes back to the page. Otherwise the page gets a null result
        // with code -1, without re-sending the word pair.
        if (!selectMode) {
            resultPresenter.updateResult(null, -1, false);
            cameraViewModel.getLoadingLive().postValue(Boolean.TRUE);
        }
        // The hidden flag is set to false in both modes, as on the success path.
        cameraViewModel.getHiddenLive().emit(Boolean.FALSE);
    }
}
