/*
 * Process node "web_ocr_upload" that turns a JSON upload request into a PaperInfo describing the
 * recognition job. It records the origin image id and URL on the OcrImageInfo in context.global.
 * It chooses a file type from the use_new_proto flag or context.tag, copies non-blank extra
 * params, and fills file_type and multi_page defaults from feature switches when they were not
 * supplied. Under the new protocol it also packs the collected params into a word_args or
 * excel_args JSON string. The builder-style setters must be called before processing. The finished
 * PaperInfo is always passed to the callback as a success.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;
import app.util5.StringUtils2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import word.table.OnlineTableSwitch;

import java.util.Iterator;

import org.json.JSONObject;

public class WebOcrUploadNode extends IProcessNode {

    /**
     * Used only when the multipage switch is on and no multi_page param was supplied.
     */
    private boolean multiPage = false;
    /**
     * Each non-blank value goes both into the PaperInfo params and into wwnParams. wwnParams
     * reaches the request only under the new protocol.
     */
    private JSONObject extraParams;

    public WebOcrUploadNode() {
        super("web_ocr_upload");
    }

    /**
     * Copies a key only when its value is non-blank. A null json or any thrown error leaves
     * paperInfo unchanged.
     */
    private void putOptionalParam(PaperInfo paperInfo, JSONObject json, String key) {
        if (json != null) {
            try {
                String value = json.optString(key, "");
                if (!StringUtils2.isBlank(value)) {
                    paperInfo.putParam(key, value);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    public WebOcrUploadNode setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public WebOcrUploadNode setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        JSONObject object = (JSONObject) input;
        String originImageId = object.optString("originImageId", "");
        String originImageUrl = object.optString("originImageUrl", "");
        JSONObject extParams = object.optJSONObject("extParams");
        // Collects the params that, under the new protocol, are serialized into the word_args or
        // excel_args param.
        JSONObject wwnParams = new JSONObject();
        boolean useNewCallback = false;
        String filterArgs = null;
        JSONObject exportArgs = null;
        if (extParams != null) {
            // Absent extParams, or a missing use_new_proto, keeps the old tag-based file types.
            useNewCallback = extParams.optBoolean("use_new_proto", false);
            try {
                // getJSONObject throws when export_args is missing. The error is swallowed,
                // leaving both exportArgs and filterArgs null.
                exportArgs = extParams.getJSONObject("export_args");
                // optString returns an empty string when filter_args is absent; the blank check
                // below filters that case out.
                filterArgs = exportArgs.optString("filter_args");
            } catch (Throwable ignore) {
            }
        }
        OcrImageInfo ocrImage = (OcrImageInfo) context.global;
        ocrImage.setSubjectName(originImageId);
        ocrImage.setGrade(originImageUrl);

        String fileType;
        // Under the new protocol the file type is always "filter_fusion", whatever the tag.
        // Otherwise the tag maps exactly: "table" gives "table_recognize", and an unknown tag
        // gives "".
        if (useNewCallback) {
            fileType = "filter_fusion";
        } else {
            fileType = "";
            if ("word".equals(context.tag)) {
                fileType = "word_recognize";
            } else if ("table".equals(context.tag)) {
                fileType = "table_recognize";
            } else if ("formula".equals(context.tag)) {
                fileType = "formula_recognize";
            } else if ("pictureword".equals(context.tag)) {
                fileType = "word_restore";
            }
        }
        PaperInfo paperInfo = new PaperInfo(null, null, originImageId, originImageUrl, fileType, -1);
        // A missing cropRects key yields an empty rect string.
        paperInfo.putParam("rect", object.optString("cropRects", ""));
        // 填充业务参数
        if (extraParams != null) {
            // Each key has its own try block, so one failing entry does not stop the others.
            // Non-string values are taken in their string form.
            Iterator<String> keys = extraParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    String value = extraParams.optString(key);
                    if (!StringUtils2.isBlank(value)) {
                        paperInfo.putParam(key, value);
                        wwnParams.put(key, value);
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        // Defaults apply only when the extra params did not set file_type. "excel_v2" is possible
        // only on the old protocol with fileType "table_recognize" and the online table switch
        // off. Otherwise "word_v2" is used when its switch is on, or file_type stays unset.
        if (!paperInfo.getParams().containsKey("file_type")) {
            if ("table_recognize".equals(fileType) && !OnlineTableSwitch.isEnabled()) {
                paperInfo.putParam("file_type", "excel_v2");
                try {
                    wwnParams.put("file_type", "excel_v2");
                } catch (Throwable ignore) {
                }
            } else if (ShareExportConstants.isWordOcrV2Enabled()) {
                paperInfo.putParam("file_type", "word_v2");
                try {
                    wwnParams.put("file_type", "word_v2");
                } catch (Throwable ignore) {
                }
            }
        }
        // 如果没有设置图片是否多页的参数，添加对应参数
        if (!paperInfo.getParams().containsKey("multi_page")) {
            if (ShareExportConstants.isWordOcrMultipageEnabled()) {
                if (multiPage) {
                    paperInfo.putParam("multi_page", "True");
                    try {
                        wwnParams.put("multi_page", "True");
                    } catch (Throwable ignore) {
                    }
                } else {
                    paperInfo.putParam("multi_page", "False");
                    try {
                        wwnParams.put("multi_page", "False");
                    } catch (Throwable ignore) {
                    }
                }
            }
        }

        // wwnParams is serialized only here, after the file_type and multi_page defaults were
        // added to it, so those defaults are included.
        if (useNewCallback) {
            String argsKey = "word_args";
            // Tags are compared with StringUtils2.equalsIgnoreCaseLength here, not with equals as
            // above. "pictureword" keeps word_args and sets business "word". "table" switches to
            // excel_args and business "excel".
            if (StringUtils2.equalsIgnoreCaseLength(context.tag, "pictureword")) {
                argsKey = "word_args";
                paperInfo.putParam("business", "word");
            } else if (StringUtils2.equalsIgnoreCaseLength(context.tag, "table")) {
                argsKey = "excel_args";
                paperInfo.putParam("business", "excel");
            }
            // The "word" tag keeps word_args and sets no business param; it only adds
            // generate_word "-1" inside the packed JSON.
            if (StringUtils2.equalsIgnoreCaseLength(context.tag, "word")) {
                try {
                    wwnParams.put("generate_word", "-1");
                } catch (Throwable ignore) {
                }
            }
            paperInfo.putParam(argsKey, wwnParams.toString());
            if (!StringUtils2.isBlank(filterArgs)) {
                paperInfo.putParam("filter_args", filterArgs);
            }
            // Copies up to four optional keys from export_args, each only when non-blank.
            if (exportArgs != null) {
                try {
                    putOptionalParam(paperInfo, exportArgs, "rotate");
                    putOptionalParam(paperInfo, exportArgs, "rect");
                    putOptionalParam(paperInfo, exportArgs, "auto_rotate");
                    putOptionalParam(paperInfo, exportArgs, "auto_crop");
                } catch (Throwable ignore) {
                }
            }
        }
        callback.onResult(true, context, paperInfo);
    }

}
