/*
 * Parses a normalized crop quadrilateral out of JSON and provides two process nodes that use crop
 * data. parseCropQuad reads the "crop_quad" object through parsePoint and returns either all eight
 * clamped coordinates or null. DetectUpNode takes a PaperInfo result and picks the image URL and
 * base64 fields. It applies the parsed quad to the editor writer and the page list, then stores
 * the result in the request cache under a key built from the page info. RemoteDetectNode turns an
 * image cache entry into a contour request PaperInfo and attaches the page's current crop rect as
 * a comma-separated string.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import paper.edit.page.EditorWriter;
import app.context2.Logger2;
import app.paper.result.StudyEditDependencies;
import resultcache.ResultUrls;
import resultcache.RequestCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectUtils {
    /**
     * Writes the first two values of the array under key, each clamped to 0..1, into result[index]
     * and result[index + 1]; for example [1.3, -0.2] gives 1.0 and 0.0. A missing array or one
     * with fewer than two entries throws, and parseCropQuad turns that into null.
     */
    public static void parsePoint(@NonNull String key, @NonNull JSONObject jsonObject, float[] result, int index) throws Exception {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null || array.length() < 2) {
            throw new RuntimeException("not exist point array");
        }
        result[index] = Math.max(0f, Math.min(1f, (float) array.optDouble(0)) );
        result[index + 1] =  Math.max(0f, Math.min(1f, (float) array.optDouble(1)) );
    }

    /**
     * Coordinates come back as x,y pairs in the order tl, tr, br, bl at offsets 0, 2, 4 and 6.
     * Null input, an absent "crop_quad" or any malformed corner yields null, so callers get all
     * eight values or nothing.
     */
    public static float[] parseCropQuad(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            JSONObject jo = jsonObject.optJSONObject("crop_quad");
            if (jo == null) {
                return null;
            }

            float[] result = new float[8];
            parsePoint("tl", jo, result, 0);
            parsePoint("tr", jo, result, 2);
            parsePoint("br", jo, result, 4);
            parsePoint("bl", jo, result, 6);
            return result;
        }catch (Exception e) {
            return null;
        }
    }

    // 解析远端检测结果，回写切边点并缓存请求结果
    public static class DetectUpNode extends IProcessNode {

        public DetectUpNode() {
            super("rm_detect_up");
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
            PaperInfo paperInfo = (PaperInfo) data;
            // An empty secondary path ends the node with a failure result and no output.
            if (TextUtils.isEmpty(paperInfo.getSecondaryPath())) {
                setErrorMessage("request result error, result cache id and result url is empty");
                callback.onResult(false, context, null);
                return;
            }

            DetectContext detectContext = new DetectContext();
            detectContext.getStringResult().setValue(paperInfo.getSecondaryPath());

            String detectImageUrl;
            String detectImageBase64;
            // An empty title records detect_result "0" and uses the primary and secondary paths as
            // the image URL and base64. Otherwise it records "1" and uses the subtitle and title.
            if (TextUtils.isEmpty(paperInfo.getTitle())) {
                mStatInfo.put("detect_result", "0");
                detectImageUrl = paperInfo.getPrimaryPath();
                detectImageBase64 = paperInfo.getSecondaryPath();
            }else {
                mStatInfo.put("detect_result", "1");
                detectImageUrl = paperInfo.getSubtitle();
                detectImageBase64 = paperInfo.getTitle();
            }

            // points is null when the extra JSON has no valid quad, and it is passed on as is to
            // both CropRect and PageListModel.
            float[] points = parseCropQuad(paperInfo.getExtraJson());
            ((EditorWriter) ((PaperPageDetail)context.global).getTag()).setCropRect(new CropRect(points, 0));
            // The page list wrapper gets the matrix set, while the editor writer receives a
            // separate new PageListModel built from the same points.
            new PageListModel(((PaperPageDetail)context.global).getInfo().getPageList()).setMatrix(points);
            ((EditorWriter) ((PaperPageDetail)context.global).getTag()).setPageListModel(new PageListModel(points));

            // The same key is used to store the created result and is handed to the next node as
            // the point result.
            RemoverCacheKey removerCacheKey = ResultUrls.buildCorrectUrl(((PaperPageDetail)context.global).getInfo());
            ((RequestCache) ((StudyEditDependencies) ((PaperPageDetail)context.global).getResultModel()).getFinisher()).createResult(removerCacheKey, detectImageUrl, detectImageBase64);
            detectContext.getPointResult().setValue(removerCacheKey);
            callback.onResult(true, context, detectContext);
        }
    }

    public static class RemoteDetectNode extends IProcessNode {

        /**
         * Selects the business parameter: "mainbody_crop" when true, "doc_quad_detection"
         * otherwise.
         */
        private boolean mainBody;

        public RemoteDetectNode(boolean mainBody){
            super("remote_detect");
            this.mainBody = mainBody;
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
            CacheItem.SmartImageCache imageCache = (CacheItem.SmartImageCache) data;
            PaperInfo paperInfo = new PaperInfo();
            paperInfo.setPrimaryPath(imageCache.getKey());
            paperInfo.setSecondaryPath(imageCache.getLabel());
            paperInfo.setLabel("contour");

            if (mainBody) {
                paperInfo.putParam("business", "mainbody_crop");
            }else {
                paperInfo.putParam("business", "doc_quad_detection");
            }

            // 加入切边参数
            try {
                // The current crop rect is joined with commas, so {0.1, 0.2} becomes "0.1,0.2".
                // Any exception is reported, and the request continues without crop_quad.
                CropRect rect = ((PaperPageDetail) context.global).getInfo().getPaperStatus();
                if (rect != null && rect.getRect() != null) {
                    StringBuilder builder = new StringBuilder();
                    float[] crop = rect.getRect();
                    for (int i = 0; i < crop.length; i++) {
                        builder.append(crop[i]);
                        if (i != crop.length - 1) {
                            builder.append(",");
                        }
                    }
                    paperInfo.putParam("crop_quad", builder.toString());
                }
            } catch (Exception e) {
                Logger2.report();
            }

            // This node always reports success, whether or not crop_quad was added.
            callback.onResult(true, context, paperInfo);
        }
    }
}
