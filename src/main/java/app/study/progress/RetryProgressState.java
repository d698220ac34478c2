/*
 * Progress state for a UI built by two factories: ofProgress gives a state that is neither loading
 * nor retryable, with a message formatted from complete and total. ofRetry gives a loading state
 * carrying the given retryable flag, with a message formatted from the retry count. Duration and
 * payload are set afterwards.
 */
package app.study.progress;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

public class RetryProgressState {
    private boolean loading;
    private boolean retryable;
    private String message;
    private Object payload;
    private long duration;

    public static RetryProgressState ofProgress(int complete, int total) {
        RetryProgressState state = new RetryProgressState();
        state.loading = false;
        state.retryable = false;
        // Message templates come from string resources and are formatted with the fixed
        // Locale.CHINA, so number formatting does not change with the device locale.
        state.message = String.format(Locale.CHINA, ResourceUtil.getString(R.string.RetryProgressUIData_85a128d4), complete, total);
        return state;
    }

    public static RetryProgressState ofRetry(int complete, int total, int retryCount, boolean retryable) {
        RetryProgressState state = new RetryProgressState();
        state.loading = true;
        state.retryable = retryable;
        state.message = String.format(Locale.CHINA, ResourceUtil.getString(R.string.RetryProgressUIData_8a97ceb2), retryCount);
        return state;
    }

    public String getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * Mutates and returns this same instance so it can be chained onto a factory call; without it,
     * duration stays 0.
     */
    public RetryProgressState withDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
