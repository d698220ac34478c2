/*
 * Takes the PaperInfo returned by the remote step and copies its results into the shared
 * CertificateModel. The node parses the extra JSON into a MattingInfo object and writes its fields
 * onto the model. It reports success with no output value.
 */
package certificate.crop;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.MattingInfo;

import app.capture.PaperInfo;

public class SelfieCropNode extends IProcessNode<PaperInfo, Void, CertificateImageInfo> {

    public SelfieCropNode() {
        super("selfie_crop_pic");
    }

    @Override
    protected void processInner(@NonNull NodeContext<CertificateImageInfo> nodeContext, PaperInfo input, @NonNull ResultCallback<Void, CertificateImageInfo> callback) {
        // The subtitle becomes the image tag that CertificateCropper caches and passes to the crop
        // window.
        nodeContext.global.setImageTag(input.getSubtitle());
        // Parsing assumes the extra JSON maps onto MattingInfo's field names.
        MattingInfo mattingInfo = JSON.parseObject(input.getExtraJson().toString(), MattingInfo.class);
        CertificateModel certificateModel = nodeContext.global.getCertificateModel();
        certificateModel.setBeautyApplied(mattingInfo.is_look_at_view);
        certificateModel.setSourceId(mattingInfo.pose_cls);
        certificateModel.setGazeData(mattingInfo.euler_angles);
        certificateModel.setPoseData(mattingInfo.new_params);
        certificateModel.setExportPath(mattingInfo.ret_face_bbox_norm_string);
        certificateModel.setBackgroundTag(mattingInfo.ret_face_keypoints_norm_string);
        // Landmarks are taken from the model's own background tag name, not from the parsed
        // response.
        certificateModel.setLandmarks(certificateModel.getTagNameOfBackground());
        certificateModel.setOriginLandmarks(mattingInfo.padding_info);
        certificateModel.setAdjustedLandmarks(mattingInfo.padding_info_correct);
        certificateModel.setCustomLandmarks(mattingInfo.ret_face_keypoints_norm_correct_string);
        certificateModel.setAuxCropRect(mattingInfo.newStandardParams);
        // The same new_params value feeds pose data, head-ratio data and quality data. A non-null
        // quality value switches CertificateCropper to its cached branch.
        certificateModel.setHeadRatioData(mattingInfo.new_params);
        certificateModel.setQualityData(mattingInfo.new_params);
        // The output is null because this node's output type is Void.
        callback.onResult(true, nodeContext, null);
    }

}
