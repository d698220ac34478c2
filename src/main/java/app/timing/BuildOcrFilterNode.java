/*
 * Pipeline step that turns a cached classification result and the shared OcrImageInfo into a
 * PaperInfo request for recognition. The chained setters configure the node before it runs.
 * processInner then reads the crop rect, rotation and answer text from OcrImageInfo, adds
 * parameters gated by feature switches, may record the rect in OcrCacheManager, and reports
 * success with the PaperInfo.
 */
package app.timing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;
import app.util5.StringUtils2;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.brivanix.cache.CacheItem;
import word.table.OnlineTableSwitch;

import org.jetbrains.annotations.NotNull;

public class BuildOcrFilterNode extends IProcessNode{
    /**
     * Recognition type sent in PaperInfo; defaults to word recognition and is changed only through
     * setRecognizeType.
     */
    protected String recognizeType = "word_recognize";
    /**
     * When true and a result is present, the result's key and label overwrite the subject name and
     * grade on OcrImageInfo.
     */
    private boolean syncResult = true;

    private boolean fromFilter = false;
    private boolean wordExport = false;

    private boolean multiPage = false;

    public BuildOcrFilterNode() {
        super("BuildOcrFilter");
    }

    public BuildOcrFilterNode setSyncResult(boolean sync) {
        this.syncResult = sync;
        return this;
    }

    public BuildOcrFilterNode setFromFilter(boolean fromFilter) {
        this.fromFilter = fromFilter;
        return this;
    }

    public BuildOcrFilterNode setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    /**
     * Maps short names to request types, e.g. "pictureword" becomes "word_restore"; any other
     * value, including null, leaves the current type unchanged.
     */
    public BuildOcrFilterNode setRecognizeType(String recognizeType) {
        if ("word".equals(recognizeType)) {
            this.recognizeType = "word_recognize";
        } else if ("table".equals(recognizeType)) {
            this.recognizeType = "table_recognize";
        } else if ("formula".equals(recognizeType)) {
            this.recognizeType = "formula_recognize";
        } else if ("pictureword".equals(recognizeType)) {
            this.recognizeType = "word_restore";
        }
        return this;
    }

    public BuildOcrFilterNode setWordExport(boolean wordExport) {
        this.wordExport = wordExport;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object input, @NonNull @NotNull ResultCallback callback) {
        // A null input is allowed: nothing is synced and no keywords are sent. context.global must
        // be an OcrImageInfo.
        CacheItem.SmartImageCache result = (CacheItem.SmartImageCache) input;
        OcrImageInfo ocrImageInfo = (OcrImageInfo) context.global;
        StringBuilder rectTxt = new StringBuilder();
        // Joins the crop corners with commas, e.g. {10.0, 20.0, 300.0, 400.0} gives
        // "10.0,20.0,300.0,400.0"; a null or empty array leaves an empty string.
        if (ocrImageInfo.cropRectF != null && ocrImageInfo.cropRectF.length > 0) {
            for (int i = 0; i < ocrImageInfo.cropRectF.length; i++) {
                rectTxt.append(ocrImageInfo.cropRectF[i]);
                if (i != (ocrImageInfo.cropRectF.length -1)) {
                    rectTxt.append(",");
                }
            }
        }
        if (result != null && syncResult) {
            ocrImageInfo.setSubjectName(result.getKey());
            ocrImageInfo.setGrade(result.getLabel());
        }
        String keywordsText = result != null ? result.getKey() : null;
        // Keywords become null when resolveCacheText yields an empty string for the key.
        if (TextUtils.isEmpty(CyleRioUtils.resolveCacheText(keywordsText))) {
            keywordsText = null;
        }
        PaperInfo paperInfo = new PaperInfo(null, null,
                keywordsText, ocrImageInfo.getGrade(), recognizeType, -1);
        // An automatically detected crop sends "-1" in place of coordinates.
        if (ocrImageInfo.detected) {
            paperInfo.putParam("rect", "-1");
        } else {
            paperInfo.putParam("rect", rectTxt.toString());
        }
        if ("formula_recognize".equals(recognizeType)) {
            paperInfo.putParam("alignment", "True");
        }
        // "1" only when a full-range or user-defined filter text is set
        paperInfo.putParam("manual", (StringUtils2.isBlank(ocrImageInfo.getAnswerText()) || (!StringUtils2.equalsIgnoreCaseLength(ocrImageInfo.getAnswerText(), "fullrange") &&
                !StringUtils2.equalsIgnoreCaseLength(ocrImageInfo.getAnswerText(), "user_defined")
        )) ? "0" : "1");
        paperInfo.putParam("rotate", ocrImageInfo.getRotation() == 0 ? "0" : "1");

        if (ShareExportConstants.isWordOcrFromFilter() && fromFilter) {
            paperInfo.putParam("from_filter", "True");
        }

        // Table recognition without the online table switch asks for excel_v2. Any other case,
        // including table with the switch on, requests word_v2 only when that feature and
        // wordExport are both on.
        if ("table_recognize".equals(recognizeType) && !OnlineTableSwitch.isEnabled()) {
            paperInfo.putParam("file_type", "excel_v2");
        } else {
            if (ShareExportConstants.isWordOcrV2Enabled() && wordExport) {
                paperInfo.putParam("file_type", "word_v2");
            }
        }

        // multi_page is sent only while the multipage feature is enabled, and then as either True
        // or False.
        if (ShareExportConstants.isWordOcrMultipageEnabled()) {
            if (multiPage) {
                paperInfo.putParam("multi_page", "True");
            } else {
                paperInfo.putParam("multi_page", "False");
            }
        }

        // Stores the rect value just put into the params in the OcrCacheManager singleton, keyed
        // by the grade value.
        if (ShareExportConstants.isImgUrlToWordEnabled()) {
            OcrCacheManager manager = OcrCacheManager.getInstance();
            String imageKey = ocrImageInfo.getGrade();
            String rect = paperInfo.getParams().get("rect");
            OcrCacheManager.CacheItem.Builder builder = new OcrCacheManager.CacheItem.Builder();
            builder.setKey(imageKey);
            builder.setRect(rect);
            manager.putItem(imageKey, builder.build());
        }
        // Success is reported unconditionally with the built PaperInfo.
        callback.onResult(true, context, paperInfo);
    }
}
