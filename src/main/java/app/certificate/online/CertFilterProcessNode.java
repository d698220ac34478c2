/*
 * Pipeline node that turns the server's matting result into local state. processInner parses the
 * result JSON carried in the PaperInfo extras and copies the corrected landmarks into the
 * CertificateModel held by the context's CertificateImageInfo. It then cuts the returned image
 * into panels, saves the second panel as the selfie, and stores that path in the owner's parameter
 * cache under a key built from the current model choices. Finally it hands the selfie bitmap to
 * the callback. A failed result ends the node before the model is touched.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.camera.stat.CertStats;
import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.ArrayList;

// 抠图算法
class CertFilterProcessNode extends IProcessNode {
    final CertificateMattingTask owner;
    final FilterEffect effect;
    final ClothesModel model;

    CertFilterProcessNode(CertificateMattingTask owner, String nodeName, boolean isEncrypt, FilterEffect filterEffect, ClothesModel model) {
        super(nodeName, isEncrypt);
        this.owner = owner;
        this.effect = filterEffect;
        this.model = model;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) data;
        CertificateModel certificateModel = ((CertificateImageInfo) context.global).getCertificateModel();

        FilterInfo filterInfo = JSON.parseObject(paperInfo.getExtraJson().toString(), FilterInfo.class);
        // A result flagged as failed ends the node with false and no data; the error_code survives
        // only inside the error message.
        if (!filterInfo.success) {
            setErrorMessage("算法处理失败，请求内容异常: " + filterInfo.error_code);
            callback.onResult(false, context, null);
            return;
        }

        certificateModel.setAdjustedLandmarks(filterInfo.padding_info_correct);
        certificateModel.setCustomLandmarks(filterInfo.ret_face_keypoints_norm_correct_string);

        CertificateParams certificateParams = certificateModel.getParams();
        certificateParams.setPaddingInfoCorrect(filterInfo.padding_info_correct);
        certificateParams.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);

        // Only the cloth transform matrix goes into the output info; the fresh FilterInfo keeps
        // every other field at its default.
        FilterInfo info = new FilterInfo();
        info.clothTransMatrix = filterInfo.clothTransMatrix;
        certificateParams.setOutputInfo(JSON.toJSONString(info));

        // Assumes the decoded image splits into at least two panels; index 1 is the selfie, and
        // get(1) throws if fewer come back.
        final ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) CertificateCropUtil.splitIntoPanels(
                ProImageUtils.decodeScaled(CacheItem.resolvePath(paperInfo.getSubtitle()), 99999L));
        final Bitmap selfieBitmap = bitmaps.get(1);
        final String selfiePath = BaseCertificateProcessor.saveSelfieBitmap(selfieBitmap, false);

        // 保存图片
        final String key = BaseFilter.getCacheKey(effect.mType, model.getId(),
                certificateModel.getHairModel().getId(),
                certificateModel.getSmileModel().getId(),
                certificateModel.getDravoLioModel().getColorKey(),
                certificateModel.getPoseCalibModel().getId(),
                certificateModel.getGazeCalibModel().getId(),
                certificateModel.getEmoCalibModel().getId(),
                certificateModel.getQualifyCalibModel().getId(),
                certificateModel.getHeadRatioCalib().getId(),
                certificateModel.getFaceBeautyModel().getCacheKey2(),
                certificateModel.getFaceBeautyGroup().getId()
        );

        owner.certificateParams.updateParamCache(key, selfiePath, paperInfo.getTitle(), false);

        // 回传session和客户端算法埋点
        ((CertificateImageInfo) context.global).putParam("session", CertStats.getSession());
        ((CertificateImageInfo) context.global).putStatInfo(filterInfo.sta);

        // Success passes the selfie bitmap on as the node result.
        callback.onResult(true, context, selfieBitmap);
    }
}
