/*
 * Turns the server's matting reply into local model state. It parses the PaperInfo's extra JSON
 * into a MattingInfo, decodes the returned image and splits it into panels through
 * CertificateCropUtil. The first panel becomes the original and preview bitmap. Normalized face
 * strings, padding info, angles and keypoints are copied onto the model and its params. Panel
 * images are saved and registered in the parameter cache under keys built from the current
 * selections. The node reports failure only when the image cannot be decoded.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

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

import java.util.List;

import org.json.JSONObject;

class OnlineMattingNode extends IProcessNode {
    OnlineMattingNode(String name, boolean isAsync) {
        super(name, isAsync);
    }

    /**
     * Input must be the PaperInfo from the request step. Its secondary path serves as tag name,
     * filter name and request cache key, and its subtitle is the path of the returned image.
     */
    @Override
    protected void processInner(@NonNull NodeContext context, @NonNull Object input, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) input;
        CertificateModel certificateModel = ((CertificateImageInfo) context.global).getCertificateModel();
        JSONObject data = paperInfo.getExtraJson();
        certificateModel.setTagName(paperInfo.getSecondaryPath());
        certificateModel.setFilterName(paperInfo.getSecondaryPath());

        boolean needCache = false;

        CertificateParams params = certificateModel.getParams();
        params.setRequestCacheObjectKey(paperInfo.getSecondaryPath());
        params.setDataType("online");

        MattingInfo mattingInfo = JSON.parseObject(data.toString(), MattingInfo.class);

        // No face keypoints means no face was found; the node still succeeds, but passes null
        // onward and skips all image work.
        if (mattingInfo.face_keypoints == null || mattingInfo.face_keypoints.isEmpty()) {
            //没有人脸
            certificateModel.setFaceRect(null);
            callback.onResult(true, context, null);
            return;
        }

        // The decoded image is the full four-strip output, and this image, not a panel, is what
        // the node finally passes on.
        Bitmap originBitmap = ProImageUtils.decodeScaled(CacheItem.resolvePath(paperInfo.getSubtitle()), 99999L);
        if (originBitmap == null) {
            callback.onResult(false, context, null);
            return;
        }

        params.setRetFaceBboxNormString(mattingInfo.ret_face_bbox_norm_string);
        params.setRetFaceKeypointsNormString(mattingInfo.ret_face_keypoints_norm_string);

        params.setPaddingInfo(mattingInfo.padding_info);

        // Only the cloth transform matrix is carried into the output info JSON.
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.clothTransMatrix = mattingInfo.clothTransMatrix;
        params.setOutputInfo(JSON.toJSONString(filterInfo));

        List<Bitmap> result = CertificateCropUtil.splitIntoPanels(originBitmap);

        //大背景抠图
        Bitmap origin = result.get(0);

        certificateModel.setPreviewBitmap(origin);
        certificateModel.setOriginalBitmap(origin);
        certificateModel.setGazeData(mattingInfo.euler_angles);
        certificateModel.setPoseData(mattingInfo.new_params);

        certificateModel.setExportPath(mattingInfo.ret_face_bbox_norm_string);
        certificateModel.setBackgroundTag(mattingInfo.ret_face_keypoints_norm_string);
        certificateModel.setLandmarks(certificateModel.getTagNameOfBackground());

        certificateModel.setOriginLandmarks(mattingInfo.padding_info);
        certificateModel.setAdjustedLandmarks(mattingInfo.padding_info_correct);
        certificateModel.setCustomLandmarks(mattingInfo.ret_face_keypoints_norm_correct_string);

        // needCache stays false in this method, so both saves and both cache updates pass false.
        String localPath = BaseCertificateProcessor.saveSelfieBitmap(origin, needCache);
        // Every selection slot here is "origin", so this entry stands for the unfiltered image
        // with the current background, calibration and beautify choices. The argument order
        // matches SaveCacheRunnable and must stay that way for lookups to hit.
        String cacheKey = BaseFilter.getCacheKey("origin", "origin",
                "origin", "origin", certificateModel.getDravoLioModel().getColorKey(),
                certificateModel.getPoseCalibModel().getId(), certificateModel.getGazeCalibModel().getId(), certificateModel.getEmoCalibModel().getId(),
                certificateModel.getQualifyCalibModel().getId(), certificateModel.getHeadRatioCalib().getId(), certificateModel.getFaceBeautyModel().getCacheKey2(), certificateModel.getFaceBeautyGroup().getId());
        certificateModel.updateParamCache(cacheKey, localPath, paperInfo.getTitle(), needCache);

        Rect rect = BitmapUtils.cropRect(origin, certificateModel.getPoseData());
        // Keypoints arrive normalized; they are scaled by the crop rect size and flattened as x0,
        // y0, x1, y1. Example: (0.5, 0.25) with a 400 by 600 rect gives 200, 150.
        float[] faceKeypoints = new float[mattingInfo.face_keypoints.size() * 2];
        for (int i = 0; i < mattingInfo.face_keypoints.size(); i++) {
            faceKeypoints[i * 2] = mattingInfo.face_keypoints.get(i).get(0) * rect.width();
            faceKeypoints[i * 2 + 1] = mattingInfo.face_keypoints.get(i).get(1) * rect.height();
        }
        certificateModel.setFaceRect(faceKeypoints);
        certificateModel.setSaved(mattingInfo.skip_filter);

        // When skip_filter is set, only the origin entry is cached and the second panel goes
        // unused.
        if (!mattingInfo.skip_filter) {
            //大背景滤镜
            Bitmap filter = result.get(1);
            localPath = BaseCertificateProcessor.saveSelfieBitmap(filter, needCache);
            // Uses the default effect from the model's filter list, together with the current
            // clothing, hair and smile choices.
            cacheKey = BaseFilter.getCacheKey(FilterEffect.selectDefaultEffect(certificateModel.getFilterEffects()).mType, certificateModel.getClothesModel().getId(),
                    certificateModel.getHairModel().getId(), certificateModel.getSmileModel().getId(),
                    certificateModel.getDravoLioModel().getColorKey(), certificateModel.getPoseCalibModel().getId(),
                    certificateModel.getGazeCalibModel().getId(), certificateModel.getEmoCalibModel().getId(),
                    certificateModel.getQualifyCalibModel().getId(), certificateModel.getHeadRatioCalib().getId(), certificateModel.getFaceBeautyModel().getCacheKey2(), certificateModel.getFaceBeautyGroup().getId());
            certificateModel.updateParamCache(cacheKey, localPath, paperInfo.getTitle(), needCache);
        }
        ((CertificateImageInfo) context.global).addStatInfo(mattingInfo.sta);

        callback.onResult(true, context, originBitmap);
    }

}
