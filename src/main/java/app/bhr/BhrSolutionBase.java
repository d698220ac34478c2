package app.bhr;

import com.taobao.android.behavir.solution.BHRSolution;

import app.payload.JsonPayload;

/**
 * Subclasses work through the callback methods; the inherited synchronous executeDecision and
 * evaluateScheme are final and always return false and null.
 */
public abstract class BhrSolutionBase<O, R> implements BHRSolution<O, R> {

    @Override
    public final boolean executeDecision(JsonPayload json) {
        return false;
    }

    @Override
    public final O evaluateScheme(JsonPayload json) {
        return null;
    }

    /**
     * Reports its result through the callback, not through a return value.
     */
    public abstract void executeForFlag(JsonPayload json, FlagCallback callback);

    public abstract void executeForResult(JsonPayload json, ResultCallback<O> resultCallback);

    /****************Callback***********************/

    public interface ResultCallback<O> {

        void onResult(O result);

    }

    public interface FlagCallback {

        void onResult(boolean is_true_result);

    }

}
