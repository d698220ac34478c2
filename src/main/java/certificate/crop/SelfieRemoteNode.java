/*
 * Builds the remote processing request for a certificate photo from the current CertificateModel.
 * The node sets a fixed task label. It then collects crop, clothing, hair, face-edit, background,
 * beauty and calibration settings into one meta_info JSON string. The filter name goes in as the
 * secondary path. The resulting PaperInfo becomes the input for the next nodes in
 * CertificateCropper's chain.
 */
package certificate.crop;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import app.capture.PaperInfo;

import java.util.Locale;

public class SelfieRemoteNode extends IProcessNode<Void, PaperInfo, CertificateImageInfo> {

    public SelfieRemoteNode() {
        super("selfie_remote_task");
    }

    @Override
    protected void processInner(@NonNull NodeContext<CertificateImageInfo> nodeContext, Void input, @NonNull ResultCallback<PaperInfo, CertificateImageInfo> callback) {
        PaperInfo taskInfo = new PaperInfo();
        taskInfo.setLabel("photo_refinement_v3");
        JSONObject metaInfo = new JSONObject();
        // Both crop flags are sent as the string "true", not as JSON booleans.
        metaInfo.put("crop_max_standard_photo", "true");
        metaInfo.put("after_crop", "true");
        SizeInfo sizeInfo = nodeContext.global.getCertificateModel().getPhotoSize().getSizeInfo();
        // This formats four values with %f, which gives six decimals each. For example, widths 295
        // and 413 with ratio 0.5 and center 0.4 produce "295.000000,413.000000,0.500000,0.400000".
        // A fixed locale keeps the decimal point stable.
        metaInfo.put("target_crop_params", String.format(Locale.CHINA, "%f,%f,%f,%f", sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()));
        CertificateModel certificateModel = nodeContext.global.getCertificateModel();
        metaInfo.put("change_cloth", certificateModel.getClothesModel().obtainParams(false));
        metaInfo.put("change_hair", certificateModel.getHairModel().obtainParams());
        metaInfo.put("face_edit", certificateModel.getSmileModel().obtainParams());
        // The background entry is optional and is left out when no background model is set.
        if (certificateModel.getDravoLioModel() != null) {
            metaInfo.put("change_background", certificateModel.getDravoLioModel().toJson());
        }
        FaceBeautyModel faceBeautyModel = certificateModel.getFaceBeautyModel();
        if (faceBeautyModel != null) {
            JSONObject params = faceBeautyModel.obtainParams();
            // Face-beauty params are merged into the top level of metaInfo. A key that is the same
            // as an earlier one overwrites it.
            metaInfo.putAll(params);
        }
        FaceBeautyGroup faceBeautyGroup = certificateModel.getFaceBeautyGroup();
        if (faceBeautyGroup != null) {
            final JSONObject params = faceBeautyGroup.obtainParams();
            // Retouch params, unlike beauty params, are nested under "retouch" and only added when
            // present and non-empty.
            if (params != null && !params.isEmpty()) {
                metaInfo.put("retouch", params);
            }
        }
        // The whole calib block depends only on pose or gaze models. If both are null, the
        // emotion, head-ratio and quality params are not sent, even when those models exist.
        if (certificateModel.getPoseCalibModel() != null || certificateModel.getGazeCalibModel() != null) {
            JSONObject calibParams = new JSONObject();
            if (certificateModel.getPoseCalibModel() != null) {
                // The flags are sent as the strings "true" or "false".
                calibParams.put("need_pose_calib", String.valueOf(certificateModel.getPoseCalibModel().isEnabled()));
            }
            if (certificateModel.getGazeCalibModel() != null) {
                calibParams.put("need_gaze_calib", String.valueOf(certificateModel.getGazeCalibModel().isEnabled()));
            }
            if (certificateModel.getEmoCalibModel() != null) {
                JSONObject params = certificateModel.getEmoCalibModel().obtainParams();
                if (!params.isEmpty()) {
                    calibParams.putAll(params);
                }
            }
            if (certificateModel.getHeadRatioCalib() != null) {
                JSONObject params = certificateModel.getHeadRatioCalib().obtainParams();
                if (!params.isEmpty()) {
                    calibParams.putAll(params);
                }
            }
            if (certificateModel.getQualifyCalibModel() != null) {
                JSONObject params = certificateModel.getQualifyCalibModel().obtainParams();
                if (!params.isEmpty()) {
                    calibParams.putAll(params);
                }
            }
            metaInfo.put("calib", calibParams);
        }
        // The whole request is serialized into one string parameter.
        taskInfo.putParam("meta_info", metaInfo.toJSONString());
        String primaryPath = nodeContext.global.getCertificateModel().getFilterName();
        taskInfo.setSecondaryPath(primaryPath);
        callback.onResult(true, nodeContext, taskInfo);
    }

}
