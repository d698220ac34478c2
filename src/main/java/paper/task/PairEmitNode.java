/*
 * Last stage of the chain built by PaperTaskRunner: it reads the cached url for the PaperInfo's
 * subtitle and sets the result's origin url from the secondary path if it is still null. It then
 * emits the pair of extra JSON string and url, completes the emitter and passes the PaperInfo on.
 */
package paper.task;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;

import app.capture.PaperInfo;

import io.reactivex.Emitter;

import org.json.JSONObject;

// Processing chain stage 4: Wrap pair data and call emitter.onNext()
class PairEmitNode extends IProcessNode {

    final UniversalResultViewModel result;
    final Emitter emitter;

    PairEmitNode(final EmptyHolder holder, String name, final UniversalResultViewModel result, final Emitter emitter) {
        super(name);
        this.result = result;
        this.emitter = emitter;
    }

    @Override
    protected void processInner(@NonNull  NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {

        final PaperInfo pi = (PaperInfo)input;
        // Uses the subtitle, not the primary path that ExportNode reads.
        String fileUrl = BrivaNixCacheUtil.getCachedUrl(pi.getSubtitle());
        if (result.getOriginUrl() == null) {
            result.setOriginUrl(pi.getSecondaryPath());
        }
        JSONObject jo = pi.getExtraJson();
        emitter.onNext(new Pair<>(jo.toString(), fileUrl));
        emitter.onComplete();

        resultCallback.onResult(true, nodeContext, pi);
    }
}
