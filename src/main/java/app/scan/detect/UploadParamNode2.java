/*
 * Builds the upload request PaperInfo for one captured image from the shared OptionsBuilder. It
 * first decides remote cropping, auto-rotation and the column filter. It then picks the image path
 * and genre from either the default options (multi-genre) or params.genre. Next it adds request
 * params, object extras and stat entries. When cropping stays local, it logs the start of the
 * request to AutoCropMonitor. Each split-result layer is turned into a request whose type is
 * appended to the genre string and whose extras and params are merged into the PaperInfo. The
 * finished PaperInfo goes to the callback as a successful result.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioInfoImpl;
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.brivanix.cache.CacheItem;

import app.camera.factory.AutoCropMonitor;
import app.capture.PaperInfo;
import app.remover.RemoverLayer;
import app.remover.RemoverResultBuilder;
import app.remover.RemoverResultBuilderFactory;
import app.context2.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UploadParamNode2 extends IProcessNode {

    final ScanFlowHelper.OptionsBuilder params;

    UploadParamNode2(String name, ScanFlowHelper.OptionsBuilder params) {
        super(name);
        this.params = params;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache imageCache = (CacheItem.SmartImageCache) data;
        // Multi-genre mode expects a non-empty genres list, since it is joined into
        // supported_genre further down.
        if (params.multiGenre) {
            Logger2.check(params.genres != null && params.genres.size() > 0);
        }

        boolean remoteCrop = false;

        boolean autoRotate = false;
        // Auto-rotation starts on only when remote processing is forced and no explicit rotation
        // angle is set.
        if (params.forceRemote && params.rotateMode == 0) {
            autoRotate = true;
        }

        // 远端切边
        if (params.cropQuad == null && params.saveCache) {
            remoteCrop = true;
        }

        String filter = null;
        // 远端来做分列
        if (params.keepSelection) {
            filter = !TextUtils.equals(params.selectionKey, "left") ? "right" : "left";
            autoRotate = params.forceRemote;
            remoteCrop = true;
        }

        // 生成图片信息
        String genreName;
        // In multi-genre mode the path and genre come from DEFAULT_OPTIONS, yet params.genre is
        // still read later for fallback_genre, so it must be non-null there too.
        if (params.multiGenre) {
            genreName = ((CyleRioInfoImpl) ScanFlowHelper.DEFAULT_OPTIONS).getImagePath();
        }else {
            genreName = params.genre.getImagePath();
        }

        PaperInfo paperInfo;
        // Multi-path entries use the path-list constructor; every other entry supplies its key and
        // label as a single image.
        if (imageCache instanceof CacheItem.MultiPathCache) {
            List<String> pathList = ((CacheItem.MultiPathCache) imageCache).getPaths();
            paperInfo = new PaperInfo(genreName, -1, pathList);
        }else {
            paperInfo = new PaperInfo(null, null, imageCache.getKey(), imageCache.getLabel(),genreName, -1);
        }

        String secondType;
        if (params.multiGenre) {
            secondType = ((CyleRioInfoImpl) ScanFlowHelper.DEFAULT_OPTIONS).getGenre();
        }else {
            secondType = params.genre.getGenre();
        }

        // add params
        paperInfo.putParam("rectify","True");
        context.statInfo.putStat(
                getNodeName(),
                "crop_setting",
                AutoCropMonitor.instance.isEnabled() ? "1" : "0"
        );

        // Remote crop only flags the request and stats. Otherwise a start_request log is recorded
        // with the requested quad ("null" when absent) and the autoCrop flag. The dimension map is
        // registered on the global context before recording, and the page logs are then flushed
        // for this node tag and biz name.
        if (remoteCrop) {
            paperInfo.putParam("auto_crop", "true");
            paperInfo.putObjectExtra("remote_crop", true);
            context.statInfo.putStat(getNodeName(), "remote_crop","1");
        }else {
            HashMap<String, String> param = new HashMap<>();
            param.put("request_cropRect", params.cropQuad == null ? "null" : Arrays.toString(params.cropQuad));
            param.put("request_autoCrop", params.saveCache ? "1" : "0");
            param.put("node_tag", context.statInfo.nodeTag);

            HashMap<String, String> dimension = new HashMap<>();
            ((CaptureProcessContext) context.global).setParams(dimension);

            AutoCropMonitor.instance
                    .recordLog(((CaptureProcessContext) context.global).getId(),
                            "start_request",
                            dimension,
                            param);

            AutoCropMonitor.instance
                    .flushPageLogs(((CaptureProcessContext) context.global).getId(),
                            context.statInfo.nodeTag,
                            context.statInfo.bizName);
        }

        // An explicit angle wins over auto-rotation. For example, rotateMode 90 sends rotate_angle
        // "90" and no auto_rotate, even when keepSelection turned autoRotate on.
        if (params.rotateMode != 0) {
            paperInfo.putParam("rotate_angle", String.valueOf(params.rotateMode));
        }else if (autoRotate) {
            paperInfo.putObjectExtra("auto_rotate", true);
            paperInfo.putParam("auto_rotate", "true");
            context.statInfo.putStat(getNodeName(), "auto_rotate","1");
        }

        if (!TextUtils.isEmpty(filter)) {
            paperInfo.putParam("column_select", filter);
        }

        // padding a4
        if (params.skipRotate) {
            paperInfo.putObjectExtra("a4_padding", true);
            context.statInfo.putStat(getNodeName(), "a4_padding", "1");
            paperInfo.putParam("need_padding_a4", "true");
        }

        // The client quad is joined with commas, for example {0.1f, 0.2f} gives "0.1,0.2". It is
        // also sent when keepSelection forced remote cropping.
        if (params.cropQuad != null) {
            try {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < params.cropQuad.length; i++) {
                    builder.append(params.cropQuad[i]);
                    if (i != params.cropQuad.length - 1) {
                        builder.append(",");
                    }
                }
                paperInfo.putParam("crop_quad", builder.toString());
            } catch (Exception e) {
                Logger2.report();
            }
        }

        // A non-empty cropType sets the business parameter.
        if (!TextUtils.isEmpty(params.cropType)) {
            paperInfo.putParam("business", params.cropType);
        }

        CAPTURE_MODE mode = ((CaptureProcessContext) context.global).getCaptureMode();
        if (mode != null) {
            paperInfo.putParam("quality", CAPTURE_MODE.getRequestName(mode));
        }

        // 多品类支持
        if (params.genres != null) {
            paperInfo.putParam("supported_genre", ScanFlowHelper.joinGenreIds(params.genres));
        }

        // Multi-genre mode writes the same supported_genre value again and adds params.genre's
        // genre as the fallback.
        if (params.multiGenre) {
            paperInfo.putObjectExtra("auto_filter_select", "1");
            paperInfo.putParam("supported_genre",  ScanFlowHelper.joinGenreIds(params.genres));
            paperInfo.putParam("fallback_genre", params.genre.getGenre());
        }

        // 客户端额外信息
        try {
            // Client extras are sent as one JSON object string. A failure is reported and
            // client_info is left out.
            if (params.extras != null) {
                JSONObject ext = new JSONObject();
                for (Map.Entry<String, String> entry : params.extras.entrySet()) {
                    ext.put(entry.getKey(), entry.getValue());
                }
                paperInfo.putParam("client_info", ext.toString());
            }
        }catch (Exception e) {
            Logger2.report();
        }

        if (params.skipRemote) {
            paperInfo.putParam("need_spit_questions", "True");
        }

        // Column splitting is requested only together with remote cropping. The flag is also put
        // into the shared node cache so later nodes can see it.
        if (params.skipCrop && remoteCrop) {
            paperInfo.putObjectExtra("check_split", true);
            context.cache.put("check_split", true);
            paperInfo.putParam("need_split_columns", "True");
            context.statInfo.putStat(getNodeName(), "det_split", "1");
        }

        if (!TextUtils.isEmpty(params.rotateUrl)) {
            paperInfo.putObjectExtra("crop_type", params.rotateUrl);
        }

        // The genre value starts with secondType and gains "|type" for each layer whose builder
        // returns a request; for example "doc" with layer types "a" and "b" gives "doc|a|b". A
        // request's extras go into the params and its params go into the tags, each after the
        // duplicate-key warning.
        StringBuilder genreBuilder = new StringBuilder(secondType);
        if (params.splitResults != null && params.splitResults.size() > 0) {
            // 上传参数
            List<RemoverLayer> recallDataList = params.splitResults;
            for (RemoverLayer layer : recallDataList) {
                RemoverLayer.RemoverRequest request = ((RemoverResultBuilder) RemoverResultBuilderFactory
                        .createResultBuilder(layer))
                        .build(layer, paperInfo);
                if (request != null) {
                    genreBuilder.append("|");
                    genreBuilder.append(request.type);

                    if (request.extras != null) {
                        ScanFlowHelper.warnDuplicateParams(paperInfo, "ext", request.extras);
                        paperInfo.getParams().putAll(request.extras);
                    }

                    if (request.params != null) {
                        ScanFlowHelper.warnDuplicateParams(paperInfo, "log", request.params);
                        paperInfo.getTags().putAll(request.params);
                    }
                }
            }
            // The full layer list is stored, including layers whose builder returned null.
            paperInfo.putObjectExtra("remote_layers", params.splitResults);
        }
        // Written last so the genre value includes every appended layer type.
        paperInfo.putParam("genre", genreBuilder.toString());
        callback.onResult(true, context, paperInfo);
    }


}
