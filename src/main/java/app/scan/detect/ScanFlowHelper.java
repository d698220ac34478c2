/*
 * Provides process nodes and JSON parsing helpers for the scan flow. CacheRemoteNode turns a
 * PaperInfo's extra JSON and object extras into a ResultHolder, filling only the slots whose data
 * is present and well formed, and writes some values back onto the shared PaperPageDetail as
 * extras or params. The static parsers flatten crop and column quads into float arrays of x,y
 * pairs and return null instead of throwing on malformed input. BlUpDataNode and UpdateCornerNode
 * push results into the editor or page adapter held as the node context's global object.
 * OptionsBuilder is a plain fluent holder of scan options, and DEFAULT_OPTIONS is built once at
 * class load.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.CyleRioInfoImpl;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TranslateResult;
import com.alrivik.brivanix.cache.CacheItem;

import app.paper.result.StudyEditDependencies;
import app.capture.PaperInfo;
import app.paper.edit.PaperPageAdapter;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.remover.RemoverLayer;
import app.context2.Logger2;
import app.util5.StringUtils2;
import question.SplitQuestions;
import paper.edit.page.EditorWriter;
import resultcache.RequestCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫描流程相关工具接口.
 */
public class ScanFlowHelper {
    /**
     * Built once in the static block with image path "filter" and genre "auto_select", and shared
     * by every user of this class.
     */
    public static final CyleRioInfo DEFAULT_OPTIONS;

    static {
        CyleRioInfoImpl.Builder2 builder = new CyleRioInfoImpl.Builder2(5);
        builder.setImagePath("filter");
        builder.setGenre("auto_select");
        DEFAULT_OPTIONS = new CyleRioInfoImpl(builder);
    }

    /**
     * Only in dev releases, logs a warning for each key in params that scanDataInfo already holds;
     * key serves only to name the caller in the message, and nothing is modified.
     */
    static void warnDuplicateParams(PaperInfo scanDataInfo, String key, HashMap<String, String> params) {
        if (ReleaseConfig.isDevRelease()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (scanDataInfo.getParams().containsKey(entry.getKey())) {
                    Logger2.warn(entry.getKey() + " " + key + "重复设置了，这样会冲掉别人的值，如果是可以拼接的，那么查看服务器怎么拼接并且参考 genre实现" + " ; ");
                }
            }
        }
    }

    /**
     * Applies a ready image slot as the editor's base image, then reports success with a null
     * output.
     */
    public static class BlUpDataNode extends IProcessNode<ResultSlots, Object, PaperPageDetail> {

        public BlUpDataNode() {
            super("bl_up_data");
        }

        @Override
        protected void processInner(@NonNull NodeContext<PaperPageDetail> context, ResultSlots input,
                                    @NonNull ResultCallback<Object, PaperPageDetail> callback) {
            PaperPageDetail paperPageDetail = context.global;
            // A slot that is not ready is skipped, leaving the editor's current base image
            // unchanged.
            if (input.getImageSlot().isReady()) {
                // The global's tag must be an EditorWriter, or the cast on the next line throws
                // ClassCastException.
                RemoverCacheKey key = input.getImageSlot().getValue();
                ((EditorWriter) paperPageDetail.getTag()).setBaseImage(key);
            }
            sendWhenFinish(2);
            // Success is reported whether or not an image was applied.
            callback.onResult(true, context, null);
        }
    }

    /**
     * Dispatches the cache key of the incoming image to the page adapter and passes the same image
     * on unchanged as its output.
     */
    public static class UpdateCornerNode
            extends IProcessNode<CacheItem.SmartImageCache, CacheItem.SmartImageCache, PaperPageAdapter> {

        public UpdateCornerNode() {
            super("up_cor", false);
        }

        @Override
        protected void processInner(@NonNull NodeContext<PaperPageAdapter> context, CacheItem.SmartImageCache input,
                                    @NonNull ResultCallback<CacheItem.SmartImageCache, PaperPageAdapter> callback) {
            PaperPageAdapter adapter = (PaperPageAdapter) context.global;
            adapter.dispatch(input.getKey());
            callback.onResult(true, context, input);
        }
    }

    /**
     * Builds a ResultHolder from the remote response stored in a PaperInfo; the holder is the
     * node's output, and some values are also written onto the global PaperPageDetail.
     */
    public static class CacheRemoteNode
            extends IProcessNode<PaperInfo, ResultHolder, PaperPageDetail> {

        public CacheRemoteNode() {
            super("cache_remote");
        }

        @Override
        protected void processInner(@NonNull NodeContext<PaperPageDetail> context, PaperInfo input,
                                    @NonNull ResultCallback<ResultHolder, PaperPageDetail> callback) {
            // Tracks only the preferred-genre match below and is assigned only on that path.
            boolean success;
            ResultHolder holder = new ResultHolder();
            PaperPageDetail detail = context.global;
            // May be null; every JSON-derived step below guards on it, while title, subtitle and
            // the rotate URL are stored regardless.
            JSONObject retvalue = input.getExtraJson();
            if (retvalue != null) {
                final PaperInfo currentInfo = input;
                // Only the exact string "1" enables auto filter selection; any other value,
                // including a Boolean, leaves it off.
                final boolean autoFilter = "1".equals(
                        currentInfo.getObjectExtras().get("auto_filter_select"));
                // optString returns an empty string for missing keys, so the isEmpty checks below
                // treat a missing key and an empty value alike.
                String genre = retvalue.optString("preferred_genre");
                String extra = retvalue.optString("extra_process_info");
                String imageClass = retvalue.optString("image_cls");
                if (!TextUtils.isEmpty(extra)) {
                    context.global.putExtra("extra_process_info", extra);
                }
                if (!TextUtils.isEmpty(imageClass)) {
                    context.global.putExtra("image_cls", imageClass);
                }
                // With genre "x" and auto filter on, the genre list is searched for an entry whose
                // genre is "x"; if none exists the node fails.
                if (!TextUtils.isEmpty(genre) && autoFilter) {
                    success = false;
                    List<CyleRioInfo> genres = detail.getNodeTask().getGenreList();
                    for (CyleRioInfo cyleRioInfo : genres) {
                        // The first matching genre wins; its image type is written both as the
                        // "preferred" request param and into the genre slot.
                        if (TextUtils.equals(genre, cyleRioInfo.getGenre())) {
                            int preferredType = cyleRioInfo.getImageType();
                            currentInfo.putParam("preferred", String.valueOf(preferredType));
                            holder.getGenreResult().setValue(new PaperFilterType(preferredType));
                            success = true;
                            break;
                        }
                    }
                    // Without a match the node fails early with an empty holder, so none of the
                    // later slots are filled.
                    if (!success) {
                        setErrorMessage("not_match_preferred_genre");
                        callback.onResult(false, context, holder);
                        return;
                    }
                }
                // Reached only when the genre matched or auto filter was off, so a failed match
                // never records auto_genre.
                if (!TextUtils.isEmpty(genre)) {
                    context.global.putExtra("auto_genre", genre);
                }
            }
            // Both slots become ready even when title or subtitle is null.
            holder.getExtraInfo().setValue(input.getTitle());
            holder.getRemoteUrl().setValue(input.getSubtitle());
            String rotateUrl = null;
            Object remoteCrop = input.getObjectExtras().get("remote_crop");
            // A reference comparison, so only the Boolean.TRUE instance turns on the remote crop
            // path; on that path the secondary path feeds cached results instead of the rotate
            // URL.
            if (remoteCrop == Boolean.TRUE) {
                float[] points = parseCropQuad(retvalue);
                if (points != null) {
                    // MIN_VALUE is the fallback handed to parseIntOrDefault; getting it back maps
                    // the crop type to 0.
                    int cropType = StringUtils2.parseIntOrDefault((String) input.getObjectExtras().get("crop_type"), Integer.MIN_VALUE);
                    if (cropType == Integer.MIN_VALUE) {
                        cropType = 0;
                    }
                    holder.getCropResult().setValue(new CropRect(points, cropType));
                }
                // The secondary path is registered as the result for both the final and the base
                // image keys; the result model must be a StudyEditDependencies whose finisher is a
                // RequestCache, or the casts throw.
                if (!TextUtils.isEmpty(input.getSecondaryPath())) {
                    RemoverCacheKey key1 = context.global.getInfo().getFinalImage();
                    RemoverCacheKey key2 = context.global.getInfo().getBaseImage();
                    Logger2.check(key1 != null);
                    Logger2.check(key2 != null);
                    ((RequestCache) ((StudyEditDependencies) detail.getResultModel()).getFinisher())
                            .createResult(key1, null, input.getSecondaryPath());
                    ((RequestCache) ((StudyEditDependencies) detail.getResultModel()).getFinisher())
                            .createResult(key2, null, input.getSecondaryPath());
                }
            } else {
                // Without remote crop the secondary path becomes the rotate URL, which a non-blank
                // originalRotateUrl below can still override.
                rotateUrl = input.getSecondaryPath();
            }
            CyleRioInfo options = DEFAULT_OPTIONS;
            String originalRotateUrl = null;
            // Any failure while reading leaves originalRotateUrl null, which counts as blank
            // below.
            try {
                originalRotateUrl = retvalue != null ? retvalue.optString("originalRotateUrl") : null;
            } catch (Throwable e) {
                // ignored
            }
            // A non-blank originalRotateUrl replaces whichever rotate URL was chosen above, and
            // only then is an automatic rotation angle considered.
            if (!StringUtils2.isBlank(originalRotateUrl)) {
                rotateUrl = originalRotateUrl;
                boolean hasAngle = false;
                float angle = 0;

                Object remoteRotate = input.getObjectExtras().get("auto_rotate");
                if (remoteRotate == Boolean.TRUE) {
                    try {
                        angle = retvalue != null ? (float) retvalue.optDouble("rotate_angle") : 0;
                        hasAngle = true;
                    } catch (Exception e) {
                        hasAngle = false;
                    }
                    // A zero angle means no rotation, so the rotate slot stays unset.
                    if (hasAngle && angle != 0) {
                        try {
                            // Positive angles are shifted down by 360 so the rotation is negative:
                            // 90 gives -270, and 12.7 gives -347.3, which the int cast truncates
                            // to -347.
                            if (angle > 0) {
                                angle -= 360;
                            }
                            Rotation2 rotation = new Rotation2(true, (int) angle);
                            holder.getRotateResult().setValue(rotation);
                        } catch (Exception e) {
                            Logger2.error("", e);
                        }
                    }
                }
            }

            // Always marked ready, even when rotateUrl is null.
            holder.getOriginalRotateUrl().setValue(rotateUrl);
            if (retvalue != null) {
                if (retvalue.has("rectified_image")) {
                    String extraValue = retvalue.optString("rectified_image");
                    // A key that is present but blank is ignored.
                    if (!StringUtils2.isBlank(extraValue)) {
                        holder.getRectifiedImage().setValue(extraValue);
                    }
                }
                if (retvalue.has("a3_urls")) {
                    JSONArray jsonArray = retvalue.optJSONArray("a3_urls");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only the first URL of the array is kept.
                        String a3Url = jsonArray.optString(0);
                        holder.getA3Url().setValue(a3Url);
                    }
                }
                if (retvalue.has("split_question_list")) {
                    // Both angles default to 0 when absent and are handed to SplitQuestions along
                    // with the page id and the raw list.
                    int predictRotateAngle = retvalue.optInt("predict_rotate_angle", 0);
                    int preRotate = retvalue.optInt("rotate_angle", 0);
                    JSONArray splitQuestionList = retvalue.optJSONArray("split_question_list");
                    SplitQuestions splits = new SplitQuestions();
                    splits.fill(context.global.getId(), predictRotateAngle, preRotate, splitQuestionList);
                    holder.getSplitQuestions().setValue(splits);
                }
                if (retvalue.has("trans_output")) {
                    TranslateResult result = new TranslateResult();
                    // fastjson parses the nested JSON string; predictRotateAngle is set only when
                    // its key exists and is otherwise left as constructed.
                    result.data = JSON.parseObject(retvalue.optString("trans_output"), TranslateResult.Data.class);
                    if (retvalue.has("predict_rotate_angle")) {
                        result.predictRotateAngle = retvalue.optInt("predict_rotate_angle", 0);
                    }
                    holder.getTranslateResult().setValue(result);
                }
            }

            List<PageListModel.LabeledPoints> columnQuads = null;
            // Failures here are logged and swallowed so a bad column list never fails the node;
            // the labels come from debug_column_quad_list and may be absent.
            try {
                JSONArray jsonArray = retvalue != null ? retvalue.optJSONArray("column_quad_list") : null;
                JSONArray labels = retvalue != null ? retvalue.optJSONArray("debug_column_quad_list") : null;
                if (jsonArray != null) {
                    columnQuads = parseColumnQuads(jsonArray, labels);
                }
            } catch (Throwable e) {
                Logger2.error("", e);
            }
            // An empty or rejected list leaves the slot unset; a non-empty one also records its
            // size under "split_c" in the node's stats.
            if (columnQuads != null && !columnQuads.isEmpty()) {
                context.statInfo.record(this.getNodeName(), "split_c", String.valueOf(columnQuads.size()));
                holder.getColumnQuads().setValue(columnQuads);
            }
            // Success is reported even when no JSON was present and only title, subtitle and
            // rotate URL were stored.
            callback.onResult(true, context, holder);
        }

    }

    /**
     * Reads crop_quad and flattens its corners into x,y pairs in tl, tr, br, bl order: tl [0,0],
     * tr [10,0], br [10,20], bl [0,20] gives [0,0,10,0,10,20,0,20]. Returns null if the JSON, the
     * quad or any corner is missing or malformed.
     */
    static float[] parseCropQuad(JSONObject retvalue) {
        if (retvalue == null) {
            return null;
        }
        JSONObject quadJson = retvalue.optJSONObject("crop_quad");
        if (quadJson == null) {
            return null;
        }
        float[] bl = parsePointArray("bl", quadJson);
        float[] br = parsePointArray("br", quadJson);
        float[] tl = parsePointArray("tl", quadJson);
        float[] tr = parsePointArray("tr", quadJson);
        if (bl == null || br == null || tl == null || tr == null) {
            return null;
        }
        return new float[]{
                tl[0], tl[1],
                tr[0], tr[1],
                br[0], br[1],
                bl[0], bl[1]
        };
    }

    /**
     * Takes the first two entries of the named array as x and y, ignoring any extra entries; a
     * short array, or a value getDouble cannot read, yields null.
     */
    private static float[] parsePointArray(@NonNull String key, @NonNull JSONObject quadJson) {
        JSONArray array = quadJson.optJSONArray(key);
        if (array == null || array.length() < 2) {
            return null;
        }
        try {
            return new float[]{(float) array.getDouble(0), (float) array.getDouble(1)};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each element must be an array of at least four points, each point an array of at least two
     * numbers, and only the first four points are kept as eight floats. Any malformed element
     * makes the whole result null, while an empty input gives an empty list.
     */
    static List<PageListModel.LabeledPoints> parseColumnQuads(JSONArray columnQuadList, JSONArray labels) {
        List<PageListModel.LabeledPoints> columnLabels = new ArrayList<>();
        for (int i = 0; i < columnQuadList.length(); i++) {
            JSONArray quadArray = columnQuadList.optJSONArray(i);
            if (quadArray == null) {
                return null;
            }
            if (quadArray.length() < 4) {
                return null;
            }

            float[] points = new float[8];
            // The length check above makes len 4 on every pass through this loop.
            for (int j = 0, len = Math.min(quadArray.length(), 4); j < len; j++) {
                JSONArray innerArray = quadArray.optJSONArray(j);
                if (innerArray == null) {
                    return null;
                }
                if (innerArray.length() < 2) {
                    return null;
                }
                points[j * 2] = (float) innerArray.optDouble(0);
                points[j * 2 + 1] = (float) innerArray.optDouble(1);
            }
            PageListModel.LabeledPoints labeledPoints;
            // Labels pair with quads by index; quads beyond the end of a shorter or absent label
            // list get no label.
            if (labels != null && labels.length() > i) {
                String label = labels.optString(i);
                labeledPoints = new PageListModel.LabeledPoints(points, new PageListModel.TextHolder(label));
            } else {
                labeledPoints = new PageListModel.LabeledPoints(points);
            }
            columnLabels.add(labeledPoints);
        }
        return columnLabels;
    }

    /**
     * Appends each genre id followed by "|", keeping the trailing separator, so genres a and b
     * give "a|b|". Null or empty input gives null rather than an empty string.
     */
    public static String joinGenreIds(List<CyleRioInfo> genres) {
        if (genres == null || genres.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (CyleRioInfo info : genres) {
            sb.append(info.getGenre()).append("|");
        }
        return sb.toString();
    }

    /**
     * Fluent holder of scan options: each setter stores its argument without validation and
     * returns this. Several setters write fields with other names (setRemoteCrop to saveCache,
     * setApplyRotate to forceRemote, setDegree to rotateMode), so check the body before relying on
     * a setter's name.
     */
    public static class OptionsBuilder {
        /**
         * Fixed at construction; the only final field.
         */
        final CyleRioInfo genre;
        boolean saveCache;
        boolean skipCrop = false;
        boolean skipRemote = false;
        boolean skipRotate = false;
        boolean multiGenre;
        List<CyleRioInfo> genres;
        boolean forceRemote;
        boolean keepSelection;
        /**
         * Stays 0 until setDegree is called.
         */
        int rotateMode;
        @Nullable
        String cropType;
        @Nullable
        Map<String, String> extras;
        @Nullable
        float[] cropQuad;
        @Nullable
        List<RemoverLayer> splitResults;
        /**
         * Set together with keepSelection by setStartDirect.
         */
        String selectionKey;
        String rotateUrl;
        boolean longStrip;
        boolean fixSplit;
        boolean heicEnabled;

        public OptionsBuilder(CyleRioInfo genre) {
            this.genre = genre;
        }

        public OptionsBuilder setRemoteCrop(boolean saveCache) {
            this.saveCache = saveCache;
            return this;
        }

        public OptionsBuilder setMultiGenre(boolean multiGenre) {
            this.multiGenre = multiGenre;
            return this;
        }

        public OptionsBuilder setApplyRotate(boolean forceRemote) {
            this.forceRemote = forceRemote;
            return this;
        }

        public OptionsBuilder setCropType(@Nullable String cropType) {
            this.cropType = cropType;
            return this;
        }

        /**
         * Keeps the caller's map reference, so later changes to that map show up here.
         */
        public OptionsBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Keeps the caller's array, not a copy; it is expected to hold x,y pairs in the flat form
         * parseCropQuad produces.
         */
        public OptionsBuilder setCropRect(@Nullable float[] points) {
            this.cropQuad = points;
            return this;
        }

        public OptionsBuilder setRotateUrl(String rotateUrl) {
            this.rotateUrl = rotateUrl;
            return this;
        }

        /** Same as {@link #setRotateUrl(String)}: the crop type passed through as "crop_type". */
        public OptionsBuilder setCropKey(String cropKey) {
            // Writes the same rotateUrl field, so whichever of the two setters runs last wins.
            return setRotateUrl(cropKey);
        }

        public OptionsBuilder setStartDirect(boolean keepSelection, String key) {
            this.keepSelection = keepSelection;
            this.selectionKey = key;
            return this;
        }

        public OptionsBuilder setSkipCrop(boolean skipCrop) {
            this.skipCrop = skipCrop;
            return this;
        }

        public OptionsBuilder setSkipRotate(boolean skipRotate) {
            this.skipRotate = skipRotate;
            return this;
        }

        public OptionsBuilder setSkipRemote(boolean skipRemote) {
            this.skipRemote = skipRemote;
            return this;
        }

        /**
         * Keeps the caller's list reference as is.
         */
        public OptionsBuilder setSplitQuestions(@Nullable List<RemoverLayer> splitQuads) {
            this.splitResults = splitQuads;
            return this;
        }

        public OptionsBuilder setDegree(int rotateMode) {
            this.rotateMode = rotateMode;
            return this;
        }

        public OptionsBuilder setGenres(List<CyleRioInfo> genres) {
            this.genres = genres;
            return this;
        }

        public OptionsBuilder setLongStrip(boolean longStrip) {
            this.longStrip = longStrip;
            return this;
        }

        /** Set when the crop is fixed by the user (crop type 4 or an automatic start side). */
        public OptionsBuilder setFixSplit(boolean fixSplit) {
            this.fixSplit = fixSplit;
            return this;
        }

        public OptionsBuilder setHeicEnabled(boolean heicEnabled) {
            this.heicEnabled = heicEnabled;
            return this;
        }
    }
}
