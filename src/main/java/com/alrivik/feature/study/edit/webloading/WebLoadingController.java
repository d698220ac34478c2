/*
 * Drives one loading window from a WebLoadingFlow. Builder2 gathers the window manager, config and
 * an optional timeout. start creates the loading data and window through the config, shows the
 * window and observes the flow's state. release tears all of it down and clears each field, so
 * calling it again does little beyond cancelling the timer.
 */
package com.alrivik.feature.study.edit.webloading;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.util.concurrent.TimeUnit;

public class WebLoadingController implements Observer<WebLoadingFlow.State> {

    public WebLoadingFlow getFlow() {
        return flow;
    }

    /**
     * Ignores the controller and only triggers the data's load hook; release posts it after the
     * window is gone.
     */
    public static void loadData(WebLoadingController controller, WebLoadingView.LoadingData view) {
        view.load();
    }

    public static class Builder2 {
        @NonNull
        private final Context context;
        private WindowManager2 windowManager;
        private long timeoutMillis = -1;
        private WebLoadingConfig config;

        public Builder2(@NonNull Context context) {
            this.context = context;
        }

        public Builder2 setTimeout(long timeout, @NonNull TimeUnit timeUnit) {
            // Stored in milliseconds, so 5 seconds becomes 5000; the default of -1, or 0, never
            // arms the timer.
            timeoutMillis = timeUnit.toMillis(timeout);
            return this;
        }

        public Builder2 setConfig(WebLoadingConfig config) {
            this.config = config;
            return this;
        }

        public Builder2 setWindowManager(WindowManager2 windowManager) {
            this.windowManager = windowManager;
            return this;
        }

        public WebLoadingController build() {
            Logger2.check(config != null);
            Logger2.check(windowManager != null);
            Logger2.check(windowManager != null);
            return new WebLoadingController(this);
        }
    }

    @NonNull
    private final Builder2 builder;
    ;
    private WebLoadingWindow window;

    private WebLoadingView.LoadingData loadingData;

    private WebLoadingFlow flow;

    WebLoadingController(Builder2 builder) {
        this.builder = builder;
    }


    /**
     * Kept as a single instance so that removeRunnable cancels the same runnable that postDelayed
     * scheduled.
     */
    private final Runnable timeoutTask = this::release;

    public void release() {
        ThreadManager.removeRunnable(timeoutTask);
        if (window != null) {
            window.dismiss();
            window.destroy();
            window = null;
        }
        // Copied to a local so the posted task still holds the data after the field is cleared
        // below.
        final WebLoadingView.LoadingData data = loadingData;
        if (data != null) {
            ThreadManager.post(2, () -> {
                loadData(this, data);
            });
            loadingData = null;
        }
        if (flow != null) {
            flow.getState().removeObserver(this);
            flow = null;
        }
    }

    @Override
    public void onChanged(WebLoadingFlow.State state) {
        WebLoadingFlow.State lastState = state;
        // START_LOAD_URL is the only state that is non-terminal with index 2 or more, so the
        // timeout is armed when loading starts, never at INIT or DATA_READY.
        if (!lastState.isTerminate() && lastState.getIndex() >= WebLoadingFlow.State.START_LOAD_URL.getIndex()) {
            // 开始加载后，超时自动释放
            if (this.builder.timeoutMillis > 0) {
                ThreadManager.postDelayed(2, timeoutTask, builder.timeoutMillis);
            }
        }
        // Every index-100 state is terminal, so this already covers the two checks below; their
        // second release finds the fields null.
        if (lastState.isTerminate()) {
            release();
        }
        if (lastState == WebLoadingFlow.State.WEB_CONTENT_DRAW) {
            release();
        } else if (lastState == WebLoadingFlow.State.ERROR) {
            release();
        }
    }

    public void start(WebLoadingFlow flow) {
        if (window != null) {
            release();
        }
        // The config must be a CyleRioWindowManager, which supplies both the loading data and its
        // window.
        final WebLoadingView.LoadingData view = ((CyleRioWindowManager) builder.config).createLoadingData(flow);
        window = ((CyleRioWindowManager) builder.config).createLoadingWindow(view);
        loadingData = view;
        window.bindLoadingData(flow, view);
        window.show();
        // The flow is stored before observing so release can unregister this observer; the direct
        // onChanged call then acts on the current state at once.
        this.flow = flow;
        flow.getState().observeForever(this);
        this.onChanged(flow.getState().getValue());
    }

}
