/*
 * Turns a PaperInfo into an emitted pair of its extra JSON string and the cached url of its
 * primary path. Before emitting, it fills the result view model's origin url from the secondary
 * path when none is set. When saving is enabled, it also saves one history entry, using the shared
 * SaveState so later runs skip the save. A missing extra JSON becomes an error on the emitter
 * instead, and in both cases the node reports success and passes the PaperInfo on.
 */
package paper.task;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;

import app.weltanix.HistoryItem;
import app.weltanix.HistoryManager;
import app.capture.PaperInfo;

import io.reactivex.Emitter;

import org.json.JSONObject;

// Emits the ext json with the cached url and, when enabled, saves the image to history once
class ExportNode extends IProcessNode {

    final UniversalResultViewModel result;
    final boolean saveEnabled;  // Whether to save to history
    final SaveState state;      // Save state, prevent repeated requests
    final Emitter emitter;     // Receives the ext json and the cached url

    ExportNode(final SaveState state, final String name, final Emitter emitter,
               final UniversalResultViewModel result, final boolean saveEnabled) {
        super(name);
        this.state = state;
        this.emitter = emitter;
        this.result = result;
        this.saveEnabled = saveEnabled;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {

        final PaperInfo pi = (PaperInfo)input;
        JSONObject jo = pi.getExtraJson();

        if (jo == null) {
            // The emitter gets onError followed by onComplete, yet the node itself still reports
            // success below.
            emitter.onError(new RxCustomException(-1, "ext json is null"));
            emitter.onComplete();
        } else {
            String primaryUrl = BrivaNixCacheUtil.getCachedUrl(pi.getPrimaryPath());
            if (result.getOriginUrl() == null) {
                result.setOriginUrl(pi.getSecondaryPath());
            }

            // The flag is set before save is called, so any later run that reaches this point
            // skips the save.
            if (saveEnabled && !SaveState.isSaving(state)) { // Save to history only once
                SaveState.setSaving(state, true);

                String originUrl = result.getOriginUrl();
                HistoryItem historyItem = new HistoryItem();
                historyItem.imageUrl = originUrl;
                historyItem.type = "common,common";
                historyItem.title = "";
                historyItem.content = "";
                historyItem.qcType = "";
                HistoryManager.getInstance().save(historyItem, HistoryManager.getInstance().getDefaultLimit(), new ValueReceiver());
            }
            emitter.onNext(new Pair<>(jo.toString(), primaryUrl));
            emitter.onComplete();
        }

        resultCallback.onResult(true, nodeContext, pi);
    }
}
