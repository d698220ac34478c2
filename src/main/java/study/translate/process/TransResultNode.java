/*
 * Applies a translation response to the global ImageItem2, tagging it with page_num first.
 * Normally it stores the parsed TranslateResult, title, paths and translated image key, plus rect,
 * detect rect and angle unless re-translating. With rawOutput only the raw subtitle and title are
 * copied. Success passes on null, and paused is only stored.
 */
package study.translate.process;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;

import app.capture.PaperInfo;
import app.util5.StringUtils2;

import java.util.HashMap;

import app.translate2.MatrixParser;

public class TransResultNode extends IProcessNode {
    private boolean rawOutput = false;
    private boolean multiPage = false;
    private boolean reTranslate = false;
    private boolean paused = false;

    public TransResultNode() {
        super("trans_rlt");
    }

    public TransResultNode setRawOutput(boolean flag) {
        rawOutput = flag;
        return this;
    }

    public TransResultNode setMultiPage(boolean flag) {
        multiPage = flag;
        return this;
    }

    /**
     * A re-translation translates the same page again, so the page keeps its rect, detect rect and
     * angle; only the result, title, paths and subtitle are replaced. GUESS.
     */
    public TransResultNode setReTranslate(boolean flag) {
        reTranslate = flag;
        return this;
    }

    /** The task manager's paused state when the chain was built. GUESS: kept on the node only. */
    public TransResultNode setPaused(boolean flag) {
        paused = flag;
        return this;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        PaperInfo cmsResult = (PaperInfo) i;
        ImageItem2 imageItem = (ImageItem2) process.global;
        imageItem.putParam("page_num", multiPage ? "multi" : "single");

        if (!rawOutput) {
            String title = cmsResult.getTitle();
            // getExtraJson runs outside the try, so a failure there propagates instead of
            // reporting failure.
            String json = cmsResult.getExtraJson().toString();
            try {
                // Fields are assigned one at a time, so if a later step throws, for example on a
                // null result.data, the extras, title and paths already set stay changed while the
                // node reports failure.
                TranslateResult result = JSON.parseObject(json, TranslateResult.class);
                //save result
                ((HashMap) imageItem.extras).put("trans_result", result);
                imageItem.title = title;
                imageItem.secondaryPath = cmsResult.getSecondaryPath();
                // A blank primary path keeps the existing cacheId.
                if (!StringUtils2.isBlank(cmsResult.getPrimaryPath())) {
                    imageItem.cacheId = cmsResult.getPrimaryPath();
                }
                if (!reTranslate) {
                    imageItem.setRect(MatrixParser.parseMatrix(result.data.rect));
                    imageItem.detectRect = MatrixParser.parseMatrix(result.data.rect);
                    imageItem.setAngle(result.data.angle);
                }
                imageItem.translatedImagePath = cmsResult.getSubtitle(); // the cache key of the translated picture
            } catch (Throwable ex) {
                resultCallback.onResult(false, process, null);
                return;
            }
        } else {
            // Raw mode skips parsing, so it always reports success.
            imageItem.rawSubtitle = cmsResult.getSubtitle();
            String answerJson = cmsResult.getTitle();
            imageItem.rawTitle = answerJson;
        }
        resultCallback.onResult(true, process, null);
    }
}
