/*
 * Pipeline node that handles a matting response. It parses the response JSON and stops with an
 * error if the response failed. Otherwise it copies face box, keypoints, padding and pose data
 * into the context's CertificateModel and its params. It decodes the returned image as the
 * original and the thumbnail, saves a copy, and records that path in the processor's cache under
 * the current selection key. Finally it merges extra params and stats into the shared image info
 * and passes the bitmap on.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.study.main.certificate.model.MattingInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.camera.stat.CertStats;
import app.capture.PaperInfo;

import java.util.Map;

class MattingProcessNode extends IProcessNode {

    final CertOnlineTask task;
    final FilterEffect effect;

    MattingProcessNode(CertOnlineTask faceDetectTask, String tag, boolean async, FilterEffect filterEffect) {
        super(tag, async);
        this.task = faceDetectTask;
        this.effect = filterEffect;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) data;

        BaseCertificateProcessor task = this.task;

        CertificateImageInfo imageInfo = (CertificateImageInfo) context.global;
        CertificateModel model = imageInfo.getCertificateModel();

        // 解析返回结果
        String resJson = paperInfo.getExtraJson().toString();
        // The response comes from the extra JSON of the incoming PaperInfo.
        MattingInfo mattingInfo = JSON.parseObject(resJson, MattingInfo.class);

        // The message is set before onResult(false), so the listener can read it from the node.
        if (!mattingInfo.success) {
            // 抠图失败
            setErrorMessage("算法处理失败，请求内容异常: " + mattingInfo.error_code);
            callback.onResult(false, context, null);
            return;
        }

        // The target of each field is fixed by these setters, not by the field names; go by the
        // calls when changing them.
        model.setBeautyApplied(mattingInfo.is_look_at_view);
        model.setSourceId(mattingInfo.pose_cls);
        model.setGazeData(mattingInfo.euler_angles);
        model.setPoseData(mattingInfo.new_params);

        model.setExportPath(mattingInfo.ret_face_bbox_norm_string);
        model.setBackgroundTag(mattingInfo.ret_face_keypoints_norm_string);
        model.setLandmarks(model.getTagNameOfBackground());
        model.setOriginLandmarks(mattingInfo.padding_info);
        model.setAdjustedLandmarks(mattingInfo.padding_info_correct);
        model.setCustomLandmarks(mattingInfo.ret_face_keypoints_norm_correct_string);

        // 回填图片信息
        CertificateParams imageParams = model.getParams();
        // The same face strings are also written to the model's CertificateParams.
        imageParams.setRetFaceBboxNormString(mattingInfo.ret_face_bbox_norm_string);
        imageParams.setRetFaceKeypointsNormString(mattingInfo.ret_face_keypoints_norm_string);
        imageParams.setPaddingInfo(mattingInfo.padding_info);
        imageParams.setPaddingInfoCorrect(mattingInfo.padding_info_correct);
        imageParams.setRetFaceKeypointsNormCorrectString(mattingInfo.ret_face_keypoints_norm_correct_string);

        // 服装变换矩阵
        FilterInfo mattingParams = new FilterInfo();
        mattingParams.clothTransMatrix = mattingInfo.clothTransMatrix;
        imageParams.setOutputInfo(JSON.toJSONString(mattingParams));

        // The image's path is resolved from the PaperInfo subtitle.
        Bitmap bitmap = ProImageUtils.decodeScaled(CacheItem.resolvePath(paperInfo.getSubtitle()), 99999L);

        model.setOriginalBitmap(bitmap);
        model.setThumbnailBitmap(bitmap);
        // false leaves the bitmap alive, because it is stored on the model and returned below.
        String mImagePath = BaseCertificateProcessor.saveSelfieBitmap(bitmap, false);

        // An empty colour key when no DravoLio model is set, the same rule that buildCacheKey
        // uses.
        String colorKey = "";
        if (model.getDravoLioModel() != null) {
            colorKey = model.getDravoLioModel().getColorKey();
        }
        try {
            // Built in buildCacheKey's order, so hasCachedResult and getClothesBitmap can find
            // this entry. The selections come from the context model, but the cache is written
            // into the processor's own params.
            String origin = BaseFilter.getCacheKey(effect.mType, model.getClothesModel().getId(), model.getHairModel().getId(), model.getSmileModel().getId(), colorKey, model.getPoseCalibModel().getId(), model.getGazeCalibModel().getId(), model.getEmoCalibModel().getId(), model.getQualifyCalibModel().getId(), model.getHeadRatioCalib().getId(), model.getFaceBeautyModel().getCacheKey2(), model.getFaceBeautyGroup().getId());

            task.certificateParams.setStandardCropRect(mattingInfo.newStandardParams);
            // The saved copy's path and the PaperInfo title are stored under this key.
            task.certificateParams.updateParamCache(origin, mImagePath, paperInfo.getTitle(), true);

        } catch (Exception e) {
        }

        CertificateImageInfo imageInfo1 = (CertificateImageInfo) context.global;
        imageInfo1.putExtra("session", CertStats.getSession());

        Map<String, String> extraParams = model.getExtraParams();
        // Merging happens only when there are extra params. If the merge throws, the previous
        // "certificate_params" value stays.
        if (extraParams != null && !extraParams.isEmpty()) {
            try {
                String old = imageInfo.getExtra("certificate_params");
                String merged = CertificateCropUtils.mergeCertificateResult(old, extraParams, true);
                imageInfo.putExtra("certificate_params", merged);
            } catch (Throwable ignored) {
            }
        }
        // 合并埋点
        imageInfo.addStatInfo(mattingInfo.sta);

        // 抠图成功
        callback.onResult(true, context, bitmap);

    }
}
