/*
 * Waits for the model service to report success, then asks WalleServiceProxy for a prediction from
 * the presenter's configured model. A result is stored on the presenter, the toolbar is refreshed,
 * and a score event is reported. Both success and failure are recorded under the task key given at
 * construction. Start and error states are ignored.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;

class WamaPredictCallback implements DAIStateListener {
    final HomeToolBarPresenter presenter;
    final String taskKey;

    WamaPredictCallback(HomeToolBarPresenter homeToolBarPresenter, String taskKey) {
        this.presenter = homeToolBarPresenter;
        this.taskKey = taskKey;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess() {
        // The model is read from the presenter's config at each use, so the predict call and the
        // later reports use whatever config is current at that moment.
        WalleServiceProxy.getInstance().predictShowView(HomeToolBarPresenter.getModelConfig(presenter).model, null, new PredictCallback() {
            @Override
            public void onResult(WAMAResult wamaResult) {
                // The task is recorded as finished successfully before the result is stored and
                // the toolbar refreshed.
                WamaTaskRecordHelper.reportTaskFinish(HomeToolBarPresenter.getModelConfig(presenter).model, taskKey, true, 0, null, null, false);
                wamaResult.toString();
                HomeToolBarPresenter.setPredictResult(presenter, wamaResult);
                presenter.refreshToolbar();
                HomeToolBarPresenter.reportEvent(presenter, "quark_toolbar_score");
            }

            @Override
            public void onFail(QuarkDAIError quarkDAIError) {
                // On failure the error text is both recorded on the task and reported; the toolbar
                // and stored result are left unchanged.
                WamaTaskRecordHelper.reportTaskFinish(
                        HomeToolBarPresenter.getModelConfig(presenter).model, taskKey, false, 0, null, quarkDAIError.toString(), false);
                HomeToolBarPresenter.reportError(presenter, "quark_toolbar_run_error", quarkDAIError.toString());
            }
        });
    }

    @Override
    public void onError(String str) {}
}
