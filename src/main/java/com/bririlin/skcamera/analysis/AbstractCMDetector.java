package com.bririlin.skcamera.analysis;

import androidx.annotation.CallSuper;

/**
 * Base lifecycle; the subclass hooks return non-zero for success and zero for failure.
 */
public abstract class AbstractCMDetector implements CMDetector {
    protected State mState = State.UNINITIALIZED;
    protected final String mName;
    public AbstractCMDetector(String name) {
        mName = name;
    }

    /**
     * Closes the detector.
     *
     * <p>A non-zero result from onClose() moves the detector back to INIT.
     */
    @CallSuper
    public int close() {
        // A non-zero close result from a running detector drops it to INIT, so it can restart
        // without init.
        if (mState == State.RUNNING) {
            int id = onClose();
            if (id != 0) {
                mState = State.INIT;
            }
            return id;
        } else if (mState == State.UNINITIALIZED) {
            return 0;
        } else {
            // Closing while in INIT reports success without calling onClose.
            return 1;
        }
    }

    /**
     * Resets the detector unless it is still uninitialized.
     */
    public void reset() {
        if (mState == State.UNINITIALIZED) {
            return;
        }
        onReset();
    }

    protected abstract void onReset();

    /**
     * Initializes the detector if needed and starts it.
     *
     * <p>Returns 1 if it is already running, 0 if initialization failed.
     */
    @CallSuper
    public int start() {
        if (mState == State.RUNNING) {

            return 1;
        }

        // Let subclass to continue
        if (mState == State.UNINITIALIZED) {
            // onInit runs only once; after that the state never returns to UNINITIALIZED.
            if (mState == State.UNINITIALIZED && onInit() != 0) {
                mState = State.INIT;
            }
        }
        // Init failed: nothing is started, and the next call will try init again.
        if (mState == State.UNINITIALIZED) {
            return 0;
        }

        // Also reached from INIT; a zero result leaves the state unchanged.
        int id = onStart();
        if (id != 0) {
            mState = State.RUNNING;
        }

        return id;
    }

    protected abstract int onInit();

    protected abstract int onStart();

    protected abstract int onClose();

    @Override
    public State getState() {
        return mState;
    }
}
