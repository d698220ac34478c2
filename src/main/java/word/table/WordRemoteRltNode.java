/*
 * Ends WordTask's remote detection path: it parses a crop quad from the response's extra JSON and
 * passes it on with no bitmap.
 */
package word.table;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.PaperInfo;
import app.capture.Quad;
import app.scan.detect.DetectUtils;

import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class WordRemoteRltNode extends IProcessNode<PaperInfo, Pair<Quad, BitmapHolder>, OcrImageInfo> {

    public WordRemoteRltNode() {
        super("word_remote_rlt");
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, PaperInfo input, @NonNull ResultCallback<Pair<Quad, BitmapHolder>, OcrImageInfo> callback) {
        PaperInfo paperInfo = input;
        float[] quad = DetectUtils.parseCropQuad(paperInfo.getExtraJson());
        // With no parsable quad, the fallback is the unit square with corners (0,0), (1,0), (1,1)
        // and (0,1), so the result covers the whole image instead of failing.
        if (quad == null) {
            quad = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        }
        // The bitmap half is null, so SetResultNode has nothing to recycle.
        callback.onResult(true, nodeContext, new Pair<>(new Quad(quad), null));
    }
}
