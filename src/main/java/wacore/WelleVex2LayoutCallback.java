package wacore;

import com.uc.base.wa.WaEntry;

import model.ValueProvider;
import params.WaParams;

/**
 * A stat cache for one label: records are either kept for a later flush or, on submit, also
 * reported to the given upload listener.
 */
public interface WelleVex2LayoutCallback {
    void record(ValueProvider source, WelleVex2LayoutObserver session, WaParams params, String... outputs);

    void submit(ConditionResult source, WaEntry.ProgressCallback<Object> listener, boolean runOnCaller, WelleVex2LayoutObserver session, WaParams params, String... outputs);
}
