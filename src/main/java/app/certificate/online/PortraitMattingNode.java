/*
 * Prepares the online portrait-matting request as a process node. It writes the bitmap to a
 * temporary JPEG and registers it with the CacheManager. It then builds a meta JSON describing
 * crop specs, filter style, clothes, hair, face-edit and optional background params, and app info.
 * Finally it passes a PaperInfo keyed by the cache item to the callback, along with the CMS config
 * and the meta JSON.
 */
package app.certificate.online;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.camera.stat.CertStats;
import app.capture.PaperInfo;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.file2.FileUtils3;
import app.image3.ImageCompressor2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class PortraitMattingNode extends IProcessNode<Object, PaperInfo, CertificateImageInfo> {

    final String segmentId;
    final Bitmap bitmap;

    PortraitMattingNode(String id, Bitmap bitmap, String segmentId) {
        super(id);
        this.bitmap = bitmap;
        this.segmentId = segmentId;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void processInner(@NonNull final IProcessNode.NodeContext<CertificateImageInfo> context, final Object prev,
                                @NonNull final IProcessNode.ResultCallback<PaperInfo, CertificateImageInfo> callback) {
        // The current stats session is stored in the global params for later nodes.
        context.global.putParam("session", CertStats.getSession());

        // 存到专用临时路径
        String path = TempImageSaver.forBusiness("common").newTempFilePathWithTag("cert");
        // A write failure ends the node without registering or sending the path.
        try {
            // JPEG quality 0.88 is used, with false as the third argument.
            byte[] tmpData = ImageCompressor2.compressJpeg(bitmap, 0.88f, false);
            FileUtils3.writeBytes(new File(path), tmpData, false);

        } catch (IOException ex) {
            // On a write failure the callback gets false and a null PaperInfo, and nothing is
            // registered.
            callback.onResult(false, context, null);
            return;
        }
        CacheItem.SmartImageCache imageCache = new CacheItem.SmartImageCache();
        imageCache.setPath(path);
        // Registering the cache item is what gives it the key used as the primary path below.
        CacheManager.getInstance().getCacher().add(imageCache);

        CertificateModel certificateModel = context.global.getCertificateModel();
        SizeInfo sizeInfo = certificateModel.getPhotoSize().getSizeInfo();
        String standCropParams;
        // %f prints six decimals, so a ratio of 0.45 is sent as "0.450000". Locale.CHINA gives a
        // dot as the decimal separator.
        if (sizeInfo.getCropFlag() == 1) {
            standCropParams = String.format(Locale.CHINA, "%d,%d,%f,%f", sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter());
        } else {
            // Without crop flag 1, a fixed spec string is sent instead of the size info.
            standCropParams = "100,150,0.45,0.45";
        }
        // The default effect's type is sent both in meta and under "portrait_filter".
        FilterEffect filterEffect = FilterEffect.selectDefaultEffect(certificateModel.getFilterEffects());
        JSONObject meta = new JSONObject();
        meta.put("use_online_seg", "true");
        meta.put("auto_filter", "true");
        // The timestamp is in milliseconds, and the 5000 filter timeout is sent as a number.
        meta.put("local_timestamp", System.currentTimeMillis());
        meta.put("skip_filter_timeout", 5000);
        meta.put("standard_crop_params", standCropParams);
        meta.put("style_type", filterEffect.mType);
        // Unlike the standard spec, the source spec always comes from the size info, whatever the
        // crop flag.
        meta.put("crop_src_params", String.format(Locale.CHINA, "%d,%d,%f,%f", sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(),
                sizeInfo.getFaceYCenter()));
        meta.put("input_image_version", "v2");
        JSONObject certificateParams = new JSONObject();
        JSONObject portraitMatting = new JSONObject();
        portraitMatting.put("seg_task", segmentId);
        certificateParams.put("portrait_matting", portraitMatting);
        JSONObject portraitFilter = new JSONObject();
        portraitFilter.put("style_type", filterEffect.mType);
        certificateParams.put("portrait_filter", portraitFilter);
        // The clothes params are requested with false. Hair and smile params take no argument.
        JSONObject changeCloth = certificateModel.getClothesModel().obtainParams(false);
        certificateParams.put("change_cloth", changeCloth);
        JSONObject changeHair = certificateModel.getHairModel().obtainParams();
        certificateParams.put("change_hair", changeHair);
        JSONObject faceBeauty = certificateModel.getSmileModel().obtainParams();
        certificateParams.put("face_edit", faceBeauty);
        // The background entry is added only when a background filter model exists.
        if (certificateModel.getBgFilterModel() != null) {
            JSONObject changeBackground = certificateModel.getBgFilterModel().obtainParams();
            certificateParams.put("change_background", changeBackground);
        }
        meta.put("certificate_params", certificateParams);
        Map<String, String> mobileAppsInfo = new HashMap<>();
        mobileAppsInfo.put("app_version", "android_10.0.0.141");
        mobileAppsInfo.put("walle_version", "");
        mobileAppsInfo.put("utdid", UtdidProvider.getUtdid(false));
        meta.put("mobile_apps_info", mobileAppsInfo);


        Map<String, String> params = new HashMap<>();
        // The CMS lookup uses a null default, so "cms_resource" may be null.
        String pelreTo = CMSService.getInstance().getParamConfig("camera_walle_idphoto_config", null);
        params.put("cms_resource", pelreTo);
        params.put("meta_info", meta.toJSONString());
        PaperInfo paperInfo = new PaperInfo();
        // The primary path is the cache key rather than the file path written above.
        paperInfo.setPrimaryPath(imageCache.getKey());
        paperInfo.setLabel("photo_refinement");
        paperInfo.setCategory(-1);
        paperInfo.putParam("genre", "matting");
        // The request params are merged in after the "genre" entry.
        paperInfo.getParams().putAll(params);
        callback.onResult(true, context, paperInfo);
    }


}
