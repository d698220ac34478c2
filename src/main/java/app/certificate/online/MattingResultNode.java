/*
 * Turns the online matting response into model state. It parses the input's extra JSON as
 * MattingInfo; with no face keypoints it clears the face rect and succeeds with a null bitmap.
 * Otherwise it decodes the captured image and copies face box, keypoint, padding, pose and beauty
 * data into the CertificateParams and CertificateModel. It also merges beauty params into the
 * global certificate_params JSON, scales keypoints to pixels, saves the image and records a param
 * cache entry, then succeeds with the bitmap. A failed decode fails the node.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.study.main.certificate.model.MattingInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.capture.PaperInfo;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

class MattingResultNode extends IProcessNode<PaperInfo, Bitmap, CertificateImageInfo> {

    MattingResultNode(final String uuid, final boolean isPrimary) {
        super(uuid, isPrimary);
    }

    @Override
    protected void processInner(@NonNull final NodeContext<CertificateImageInfo> context, @NonNull final PaperInfo input, @NonNull final ResultCallback<Bitmap, CertificateImageInfo> callback) {
        final CertificateModel model = context.global.getCertificateModel();
        JSONObject extraJson = input.getExtraJson();
        String bucketName = input.getSecondaryPath();
        // The secondary path names the result bucket; it becomes both tag and filter name, and
        // also the request cache key below.
        model.setTagName(bucketName);
        model.setFilterName(bucketName);
        CertificateParams certificateParams = model.getParams();
        certificateParams.setRequestCacheObjectKey(input.getSecondaryPath());
        certificateParams.setDataType("online");
        final MattingInfo matInfo = JSON.parseObject(extraJson.toString(), MattingInfo.class);
        ArrayList<ArrayList<Float>> keypoints = matInfo.face_keypoints;
        // No keypoints means no face. The node still reports success, with a null bitmap and a
        // cleared face rect, and skips decoding.
        if (keypoints == null || keypoints.isEmpty()) {
            model.setFaceRect(null);
            callback.onResult(true, context, null);
        } else {
            // The subtitle is resolved through the image cache to the captured file. A decode that
            // returns null fails the node before any param is written.
            final Bitmap capture = ProImageUtils.decodeScaled(CacheItem.resolvePath(input.getSubtitle()), 99999L);
            if (capture == null) {
                callback.onResult(false, context, null);
            } else {
                certificateParams.setRetFaceBboxNormString(matInfo.ret_face_bbox_norm_string);
                certificateParams.setRetFaceKeypointsNormString(matInfo.ret_face_keypoints_norm_string);
                certificateParams.setPaddingInfo(matInfo.padding_info);
                certificateParams.setPaddingInfoCorrect(matInfo.padding_info_correct);
                certificateParams.setRetFaceKeypointsNormCorrectString(matInfo.ret_face_keypoints_norm_correct_string);

                FilterInfo filterInfo = new FilterInfo();
                filterInfo.clothTransMatrix = matInfo.clothTransMatrix;
                // Only the cloth transform matrix is carried into the output info JSON.
                certificateParams.setOutputInfo(JSON.toJSONString(filterInfo));

                model.setPreviewBitmap(capture);
                model.setOriginalBitmap(capture);
                model.setBeautyApplied(matInfo.is_look_at_view);
                model.setSourceId(matInfo.pose_cls);
                model.setGazeData(matInfo.euler_angles);
                model.setPoseData(matInfo.new_params);
                model.setExportPath(matInfo.ret_face_bbox_norm_string);
                model.setBackgroundTag(matInfo.ret_face_keypoints_norm_string);
                model.setLandmarks(model.getTagNameOfBackground());
                model.setOriginLandmarks(matInfo.padding_info);
                model.setAdjustedLandmarks(matInfo.padding_info_correct);
                model.setCustomLandmarks(matInfo.ret_face_keypoints_norm_correct_string);
                Map<String, String> styleParam = matInfo.beautyParams;
                FaceBeautyModel faceBeautyModel = null;
                // A face beauty model is built only when style_type is non-blank and
                // style_fuse_level parses as an int. A missing or non-numeric level is swallowed,
                // so the model keeps whatever face beauty model it had.
                if (styleParam != null && !styleParam.isEmpty()) {
                    String styleId = styleParam.get("style_type");
                    if (!StringUtils2.isBlank(styleId)) {
                        try {
                            String styleLevelStr = styleParam.get("style_fuse_level");
                            int styleLevel = Integer.parseInt(styleLevelStr);
                            FaceBeautyModel parsedModel = new FaceBeautyModel();
                            parsedModel.setId(styleId);
                            parsedModel.level = styleLevel;
                            faceBeautyModel = parsedModel;
                        } catch (Throwable ignore) {
                        }
                    }
                }
                if (faceBeautyModel != null) {
                    model.setFaceBeautyModel(faceBeautyModel);
                }

                // Beauty params go onto the model and are merged into the global
                // certificate_params JSON as certificate_result_ keys. afterAdjust is false, so
                // auto_beauty_select stays as written, and a failure here is ignored.
                if (matInfo.beautyParams != null && !matInfo.beautyParams.isEmpty()) {
                    try {
                        model.setExtraParams(matInfo.beautyParams);
                        String certificateParamJson = context.global.getParam("certificate_params");
                        certificateParamJson = CertificateCropUtils.mergeCertificateResult(certificateParamJson, matInfo.beautyParams, false);
                        context.global.putParam("certificate_params", certificateParamJson);
                    } catch (Throwable ignore) {
                    }
                }
                FaceBeautyGroup.parseFromParam(matInfo.beautyParams, model.getFaceBeautyGroup());
                Rect faceRect = BitmapUtils.cropRect(capture, model.getPoseData());
                // Keypoints are normalized x,y pairs, scaled into face rect pixels and flattened
                // as x0,y0,x1,y1 and so on. For example, 0.5,0.25 in a 400x600 rect becomes
                // 200,150. Each inner list needs at least two values.
                float[] rect = new float[keypoints.size() * 2];
                for (int i = 0; i < keypoints.size(); i++) {
                    rect[i * 2] = keypoints.get(i).get(0) * (float) faceRect.width();
                    rect[i * 2 + 1] = keypoints.get(i).get(1) * (float) faceRect.height();
                }
                model.setFaceRect(rect);
                // The saved file path becomes the cached bitmap for the key built below.
                final String bitmapPath = BaseCertificateProcessor.saveSelfieBitmap(capture, false);
                // 保存缓存
                final FilterEffect effect = FilterEffect.selectDefaultEffect(model.getFilterEffects());
                // This stays empty when no background model is set, so the key can still be
                // formed.
                String bgTagName = "";
                if (model.getDravoLioModel() != null) {
                    bgTagName = model.getDravoLioModel().getColorKey();
                }
                // The key combines the default effect type with the clothes, hair, smile,
                // background, calibration and face beauty ids. Any exception, such as from a null
                // sub-model, skips the cache update while the node still succeeds.
                try {
                    String cacheKey = BaseFilter.getCacheKey(effect.mType, model.getClothesModel().getId(),
                            model.getHairModel().getId(), model.getSmileModel().getId(),
                            bgTagName, model.getPoseCalibModel().getId(), model.getGazeCalibModel().getId(),
                            model.getEmoCalibModel().getId(), model.getQualifyCalibModel().getId(),
                            model.getHeadRatioCalib().getId(),
                            model.getFaceBeautyModel().getCacheKey2(),
                            model.getFaceBeautyGroup().getId());
                    model.updateParamCache(cacheKey,
                            bitmapPath, input.getTitle(), true);
                } catch (Exception e) {
                }

                // Server stats go into the global params before the success callback hands the
                // bitmap on.
                context.global.setParams(matInfo.sta);
                callback.onResult(true, context, capture);
            }
        }
    }
}
