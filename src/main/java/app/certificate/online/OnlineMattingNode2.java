/*
 * Builds the online matting request. When a bitmap is given, it writes it as a JPEG to a temp file
 * and registers it in the image cache. It then assembles a meta_info JSON from the
 * CertificateModel: crop specs, edit params, background, calibration flags and app info. That JSON
 * is wrapped with the CMS config and a timestamp into a PaperInfo labelled for photo refinement,
 * stored in global certificate_params, and the node succeeds with the PaperInfo.
 */
package app.certificate.online;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.camera.stat.CertStats;
import app.capture.PaperInfo;
import app.image3.ImageCompressor2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import app.file2.FileUtils3;

class OnlineMattingNode2 extends IProcessNode<Object, PaperInfo, CertificateImageInfo> {
    /**
     * May be null; then no image is written and the request names the model's filter name instead
     * of a cache key.
     */
    final Bitmap bitmap;

    OnlineMattingNode2(final String uuid, final Bitmap bitmap) {
        super(uuid);
        this.bitmap = bitmap;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void processInner(@NonNull final NodeContext<CertificateImageInfo> context, final Object ignored, @NonNull final ResultCallback<PaperInfo, CertificateImageInfo> callback) {
        context.global.putParam("session", CertStats.getSession());
        CacheItem.SmartImageCache cache = null;
        if (null != bitmap) {
            final String path = TempImageSaver.forBusiness("common").newTempFilePathWithTag("cert");
            // A write failure ends the node with a failed result, so no cache entry points at an
            // unwritten path.
            try {
                final byte[] bytes = ImageCompressor2.compressJpeg(bitmap, 1.0f, false);
                FileUtils3.writeBytes(new File(path), bytes, false);
            } catch (final IOException ignore) {
                callback.onResult(false, context, null);
                return;
            }
            // Registered only after a successful write; its key is what the PaperInfo carries
            // below.
            cache = new CacheItem.SmartImageCache();
            cache.setPath(path);
            CacheManager.getInstance().getCacher().put(cache);
        }
        CertificateModel model = context.global.getCertificateModel();
        final SizeInfo sizeInfo = model.getPhotoSize().getSizeInfo();
        // Four values: pixel width, pixel height, face width ratio and face y centre, the layout
        // CertificateCropUtils.buildCropRect reads. Locale.CHINA keeps a dot as the decimal
        // separator, and %f prints six decimals, so 0.45 becomes 0.450000.
        String strStandardCropParam = "1024,1600,0.45,0.45";
        if (sizeInfo.getCropFlag() == 1) {
            strStandardCropParam = String.format(Locale.CHINA, "%d,%d,%f,%f",
                    sizeInfo.getPxWidth(),
                    sizeInfo.getPxHeight(),
                    sizeInfo.getFaceWRatio(),
                    sizeInfo.getFaceYCenter());
        }
        JSONObject metaInfo = new JSONObject();
        metaInfo.put("standard_crop_params", strStandardCropParam);
        metaInfo.put("auto_beauty_select", "true");
        // With a target crop, its four floats are sent and after_crop is flagged. Otherwise the
        // target repeats the size info even when the crop flag is not 1, so standard and target
        // can then differ.
        if (model.getTargetCropRect() != null) {
            float[] targetCropRect = model.getTargetCropRect();
            String strTargetCropPara = String.format(Locale.CHINA, "%f,%f,%f,%f",
                    targetCropRect[0], targetCropRect[1], targetCropRect[2], targetCropRect[3]);
            metaInfo.put("target_crop_params", strTargetCropPara);
            metaInfo.put("after_crop", "true");
        } else {
            String strTargetCropPara = String.format(Locale.CHINA, "%d,%d,%f,%f",
                    sizeInfo.getPxWidth(),
                    sizeInfo.getPxHeight(),
                    sizeInfo.getFaceWRatio(),
                    sizeInfo.getFaceYCenter());
            metaInfo.put("target_crop_params", strTargetCropPara);
        }
        // Clothes, hair and smile models are dereferenced without null checks, so they must be set
        // before this node runs.
        metaInfo.put("change_cloth", model.getClothesModel().obtainParams(false));
        metaInfo.put("change_hair", model.getHairModel().obtainParams());
        metaInfo.put("face_edit", model.getSmileModel().obtainParams());

        if (model.getDravoLioModel() != null) {
            metaInfo.put("change_background", model.getDravoLioModel().toJson());
        }
        // The calib object is built only when a pose or gaze model exists; otherwise emotion, head
        // ratio and qualify params are dropped. putAll lets a later model's key overwrite an
        // earlier one with the same name.
        if (model.getPoseCalibModel() != null || model.getGazeCalibModel() != null) {
            JSONObject jsonObject = new JSONObject();
            if (model.getPoseCalibModel() != null) {
                jsonObject.put("need_pose_calib", String.valueOf(model.getPoseCalibModel().isNeeded()));
            }
            if (model.getGazeCalibModel() != null) {
                jsonObject.put("need_gaze_calib", String.valueOf(model.getGazeCalibModel().isNeeded()));
            }
            if (model.getEmoCalibModel() != null) {
                JSONObject jsonObjectNew = model.getEmoCalibModel().obtainParams();
                if (!jsonObjectNew.isEmpty()) {
                    jsonObject.putAll(jsonObjectNew);
                }
            }
            if (model.getHeadRatioCalib() != null) {
                JSONObject jsonObjectNew = model.getHeadRatioCalib().obtainParams();
                if (!jsonObjectNew.isEmpty()) {
                    jsonObject.putAll(jsonObjectNew);
                }
            }
            if(model.getQualifyCalibModel() != null ) {
                JSONObject jsonObjectNew = model.getQualifyCalibModel().obtainParams();
                if (!jsonObjectNew.isEmpty()) {
                    jsonObject.putAll(jsonObjectNew);
                }
            }
            metaInfo.put("calib", jsonObject);
        }

        // App identification and the device utdid travel inside meta_info.
        HashMap mobileAppsMap = new HashMap();
        mobileAppsMap.put("app_version", "android_10.0.0.141");
        mobileAppsMap.put("walle_version", "");
        mobileAppsMap.put("utdid", UtdidProvider.getUtdid(false));
        metaInfo.put("mobile_apps_info", mobileAppsMap);
        HashMap<String, String> requestParams = new HashMap<>();
        // cms_resource carries the idphoto config read from CMS, with null as the default.
        requestParams.put("cms_resource", CMSService.getInstance().getParamConfig("camera_walle_idphoto_config", null));
        requestParams.put("meta_info", metaInfo.toJSONString());
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis()));

        final PaperInfo paperInfo = new PaperInfo();
        // Carries the new cache key when a bitmap was written; otherwise the model's filter name
        // goes in as the secondary path.
        if (null != cache) {
            paperInfo.setPrimaryPath(cache.getKey());
        } else {
            paperInfo.setSecondaryPath(model.getFilterName());
        }
        paperInfo.setLabel("photo_refinement_v3");
        paperInfo.setCategory(-1);
        paperInfo.putParam("genre", "matting");
        paperInfo.getParams().putAll(requestParams);
        // This JSON is the certificate_params that MattingResultNode merges beauty results into.
        context.global.putParam("certificate_params", metaInfo.toString());
        callback.onResult(true, context, paperInfo);
    }
}
