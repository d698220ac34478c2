/*
 * Builds the request for an online enhancement step from the current certificate model and hands
 * it on as a PaperInfo. processInner resolves the image source and collects beautify, crop,
 * clothing, hair, expression, background and calibration settings into one JSON object. It stores
 * that object's string form in the request parameters. It also writes the session, filter and
 * clothing flags and the same JSON into the shared global context for later nodes and statistics.
 * Once the object is built, the node reports success.
 */
package app.certificate.online;

import androidx.annotation.NonNull;

import app.camera.stat.CertStats;
import app.capture.PaperInfo;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Locale;

class EnhanceRequestNode extends IProcessNode<Object, PaperInfo, CertificateImageInfo> {
    /**
     * Holds either a network URL or a local path, and which one it is decides how the request
     * references the image.
     */
    final String source;
    /**
     * Only its type is read here, to flag whether a filter other than "origin" is chosen.
     */
    final FilterEffect filterEffect;

    EnhanceRequestNode(String name, String source, FilterEffect filterEffect) {
        super(name);
        this.source = source;
        this.filterEffect = filterEffect;
    }

    @Override
    protected void processInner(@NonNull NodeContext<CertificateImageInfo> context, Object input, @NonNull ResultCallback<PaperInfo, CertificateImageInfo> callback) {
        PaperInfo paperInfo = new PaperInfo();

        CertificateModel certificateModel = context.global.getCertificateModel();

        // Network sources pass straight through as the secondary path. Local files are first
        // registered in the image cache, and the request carries the cache key as its primary
        // path.
        if (URLUtil.isNetworkUrl(source)) {
            paperInfo.setSecondaryPath(source);
        } else {
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setPath(source);
            CacheManager.getInstance().getCacher().put(cache);
            paperInfo.setPrimaryPath(cache.getKey());
        }

        SizeInfo sizeInfo = certificateModel.getPhotoSize().getSizeInfo();

        HashMap paramMap = new HashMap<>();

        JSONObject metaData = new JSONObject();
        //美化
        FaceBeautyModel faceBeautyModel = certificateModel.getFaceBeautyModel();
        // Beautify parameters merge flat into the top level. Group parameters nest under "retouch"
        // and are skipped when empty.
        if (faceBeautyModel != null) {
            metaData.putAll(faceBeautyModel.obtainParams());
        }
        FaceBeautyGroup faceBeautyGroup = certificateModel.getFaceBeautyGroup();
        if (faceBeautyGroup != null) {
            JSONObject faceBeautyGroupParam = faceBeautyGroup.obtainParams();
            if (faceBeautyGroupParam != null && !faceBeautyGroupParam.isEmpty()) {
                metaData.put("retouch", faceBeautyGroupParam);
            }
        }

        //已有目标裁切区域时直接使用，并标记 after_crop
        if (certificateModel.getTargetCropRect() != null) {
            // %f writes six decimals and the fixed locale keeps the output independent of the
            // device locale; for example, 0.25 becomes "0.250000".
            float[] targetCropRect = certificateModel.getTargetCropRect();
            metaData.put("target_crop_params", String.format(Locale.CHINA, "%f,%f,%f,%f",
                    targetCropRect[0],
                    targetCropRect[1],
                    targetCropRect[2],
                    targetCropRect[3]));
            metaData.put("after_crop", "true");
        } else {
            //默认配置，大尺寸
            String bigSize = "1024,1600,0.45,0.45";

            // With crop flag 1 the standard crop matches the target size; any other flag sends the
            // fixed default string. The %d specifiers need integer pixel sizes. Example: 413 by
            // 579 with ratio 0.5 and center 0.45 gives "413,579,0.500000,0.450000".
            metaData.put("standard_crop_params", sizeInfo.getCropFlag() == 1 ?
                    String.format(Locale.CHINA, "%d,%d,%f,%f", sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()) :
                    bigSize);

            metaData.put("target_crop_params", String.format(Locale.CHINA, "%d,%d,%f,%f",
                    sizeInfo.getPxWidth(),
                    sizeInfo.getPxHeight(),
                    sizeInfo.getFaceWRatio(),
                    sizeInfo.getFaceYCenter()));

        }
        //换衣服
        ClothesModel clothesModel = certificateModel.getClothesModel();
        // The clothing, hair and smile models are dereferenced without a null check, so they must
        // be set before this node runs.
        metaData.put("change_cloth", clothesModel.obtainParams(false));

        //换发型
        metaData.put("change_hair", certificateModel.getHairModel().obtainParams());

        //表情
        metaData.put("face_edit", certificateModel.getSmileModel().obtainParams());

        //纯色背景设置
        if (certificateModel.getDravoLioModel() != null) {
            metaData.put("change_background", certificateModel.getDravoLioModel().toJson());
        }

        //校准
        if (certificateModel.getPoseCalibModel() != null || certificateModel.getGazeCalibModel() != null) {
            JSONObject calib = new JSONObject();
            if (certificateModel.getPoseCalibModel() != null) {
                calib.put("need_pose_calib", String.valueOf(certificateModel.getPoseCalibModel().isEnabled()));
            }
            if (certificateModel.getGazeCalibModel() != null) {
                calib.put("need_gaze_calib", String.valueOf(certificateModel.getGazeCalibModel().isEnabled()));
            }
            if (certificateModel.getEmoCalibModel() != null) {
                JSONObject emoParams = certificateModel.getEmoCalibModel().obtainParams();
                if (!emoParams.isEmpty()) {
                    calib.putAll(emoParams);
                }
            }
            if (certificateModel.getHeadRatioCalib() != null) {
                JSONObject ratioParams = certificateModel.getHeadRatioCalib().obtainParams();
                if (!ratioParams.isEmpty()) {
                    calib.putAll(ratioParams);
                }
            }
            if (certificateModel.getQualifyCalibModel() != null) {
                JSONObject qulifyParams = certificateModel.getQualifyCalibModel().obtainParams();
                if (!qulifyParams.isEmpty()) {
                    calib.putAll(qulifyParams);
                }
            }
            metaData.put("calib", calib);
        }

        // The device info map nests inside the metadata and is serialized with it.
        HashMap mobile_apps_info = new HashMap<>();
        mobile_apps_info.put("app_version", "android_10.0.0.141");
        mobile_apps_info.put("utdid", UtdidProvider.getUtdid(false));
        metaData.put("mobile_apps_info", mobile_apps_info);
        // The metadata is sent as one JSON string, not as a nested object.
        paramMap.put("meta_info", metaData.toJSONString());

        // Adds the remotely configured resource value read under its config key.
        paramMap.put("cms_resource", CMSService.getInstance().getParamConfig("camera_walle_idphoto_config", null));

        paperInfo.setLabel("photo_refinement_v3");
        paperInfo.setCategory(-1);
        paperInfo.putParam("genre", "enhance");
        paperInfo.getParams().putAll(paramMap);

        context.global.putParam("session", CertStats.getSession());
        // The flags are the strings "0" or "1"; filterEffect and the clothing model must both be
        // non-null here.
        context.global.putParam("hasFilter", "origin".equals(filterEffect.mType) ? "0" : "1");
        context.global.putParam("hasCloth", !"origin".equals(clothesModel.getId()) ? "1" : "0");
        context.global.putParam("certificate_params", metaData.toString());
        // The PaperInfo becomes the input of the next node.
        callback.onResult(true, context, paperInfo);

    }
}
