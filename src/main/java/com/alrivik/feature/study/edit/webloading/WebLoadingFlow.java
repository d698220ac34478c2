/*
 * Holds the current loading stage as LiveData that starts at INIT, plus a FlowHolder created with
 * the flow. updateState only moves the stage forward, and WebLoadingController observes it.
 */
package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * 标记状态加载流程状态对象
 * 由于各使用方流程不同，该flow为标记状态流程
 */
public class WebLoadingFlow {

    private final loadingflow.FlowHolder holder;

    private final MutableLiveData<State> state = new MutableLiveData<>(State.INIT);

    public interface CancelCondition {
        boolean isCancelled();
    }

    @NonNull
    public loadingflow.FlowHolder getHolder() {
        return holder;
    }

    public WebLoadingFlow() {
        this.holder = new loadingflow.FlowHolder();
    }

    public MutableLiveData<State> getState() {
        return state;
    }

    public enum State {
        INIT(0, false),
        DATA_READY(1, false),
        START_LOAD_URL(2, false),
        WEB_CONTENT_DRAW(100, true),
        ERROR(100, true),
        COMPLETE(100, true);

        /**
         * The index orders the stages for updateState and for the controller's timeout check; all
         * three terminal stages share 100.
         */
        private final int mIndex;
        private final boolean mTerminate;

        State(int index, boolean terminate) {
            mIndex = index;
            mTerminate = terminate;
        }

        public int getIndex() {
            return mIndex;
        }

        public boolean isTerminate() {
            return mTerminate;
        }
    }

    @NonNull
    public void updateState(State state) {
        final MutableLiveData<State> data = this.state;
        final State before = this.state.getValue();
        // Only a lower index is rejected, so equal indexes pass: after WEB_CONTENT_DRAW (100), an
        // ERROR (100) is still posted. The comparison uses the last set value, not a value still
        // pending from postValue.
        if (before.getIndex() > state.getIndex()) {
            return;
        }
        state.toString();
        data.postValue(state);
    }

}
