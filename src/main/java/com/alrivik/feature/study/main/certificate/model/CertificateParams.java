/*
 * Holds the full set of certificate-photo editing parameters, which fastjson maps to and from JSON
 * under the names given in each @JSONField: size, padding, beauty, retouch, effect models and
 * server cache keys. Every new instance asks the CMS config for the global parameter version
 * through getParamsGlobalVersion. Direct construction and JSON parsing therefore both start with
 * that value, until a parsed "version" replaces it. isValid, needBaseImage and hasFilter read the
 * model fields to decide whether the parameters are usable and what processing they call for.
 * deepClone copies an instance by a JSON round trip.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import app.camera.stat.CertConfig;

import java.util.ArrayList;
import java.util.Map;

@Keep
public class CertificateParams {
    public static final String POSE_CLS_STANDARD = "standard_pose";
    public static final String POSE_CLS_NON_STANDARD = "non_standard_pose";

    /**
     * Reads the parameter version from the CMS key cd_camera_selfie_params_version, with an empty
     * default. A null or empty value falls back to 202 when CertConfig reports the new certificate
     * service enabled, and to 103 otherwise. Any other value is parsed as a decimal int, so "205"
     * gives 205. A non-numeric value throws NumberFormatException, and because the version field
     * initializer calls this method, construction fails the same way.
     */
    public static int getParamsGlobalVersion() {
        String ICertSP = CMSService.getInstance().getParamConfig("cd_camera_selfie_params_version", "");
        if (TextUtils.isEmpty(ICertSP)) {
            boolean isNewCameraCertSettingModeEnabled = CertConfig.isNewCertServeEnabled();
            if (isNewCameraCertSettingModeEnabled) {
                return 202;
            }
            return 103;
        }
        return Integer.parseInt(ICertSP);
    }

    /**
     * Required: isValid rejects the parameters when this is null or its size id is 0.
     */
    @JSONField(name = "sizeInfo")
    public SizeInfo sizeInfo;
    /**
     * Padding as floats; it can be set directly from a float array or converted from a list of
     * numbers by setPadding_info.
     */
    @JSONField(name = "padding_info")
    public float[] paddingInfo;
    @JSONField(name = "padding_info_correct")
    public float[] paddingInfoCorrect;
    /**
     * Neither this nor faceBeautyModel is consulted by isValid, needBaseImage or hasFilter.
     */
    @JSONField(name = "retouchModel")
    public FaceBeautyGroup reTouchGroup;
    @JSONField(name = "beautyModel")
    public FaceBeautyModel faceBeautyModel;
    @JSONField(name = "smileModel")
    public SmileModel smileModel;
    @JSONField(name = "templateModel")
    public TemplateModel templateModel;
    @JSONField(name = "qualifyCalibModel")
    public QualifyCalibFilter qualifyCalibModel;
    @JSONField(name = "poseCalibModel")
    public PoseCalibFilter poseCalibModel;
    @JSONField(name = "gazeCalibModel")
    public GazeCalibFilter gazeCalibModel;
    @JSONField(name = "emoCalibModel")
    public EmoCalibFilter emoCalibModel;
    @JSONField(name = "headCalibModel")
    public HeadRatioCalibFilter headRatioCalib;
    /**
     * A present filterEffect needs a non-empty mType for isValid, and any mType other than
     * "origin", null included, makes hasFilter true.
     */
    @JSONField(name = "filterEffect")
    public FilterEffect filterEffect;
    @JSONField(name = "outputInfo")
    public String outputInfo;
    @JSONField(name = "hairModel")
    public HairModel hairModel;
    @JSONField(name = "bgFilterModel")
    public GradientBgModel bgFilterModel;
    @JSONField(name = "clothesModel")
    public ClothesModel clothesModel;
    @JSONField(name = "color")
    public String bgColor;
    @JSONField(name = "colorModel")
    public DravoLioModel dravoLioModel;
    /**
     * 是否镜像处理，值为“true”
     */
    @JSONField(name = "isMirror")
    public String isMirror;
    /**
     * 是否需要正脸处理，值为“true”
     */
    @JSONField(name = "isLookAtView")
    public String isLookAtView;

    /**
     * This and the face keypoint and bounding box strings below are carried through JSON as opaque
     * text; this class never parses or checks them.
     */
    @JSONField(name = "standardCropParams")
    public String standardCropParams;

    @JSONField(name = "ret_face_keypoints_norm_string")
    public String retFaceKeypointsNormString;
    @JSONField(name = "ret_face_keypoints_norm_correct_string")
    public String retFaceKeypointsNormCorrectString;
    @JSONField(name = "ret_face_bbox_norm_string")
    public String retFaceBboxNormString;
    /**
     * String-to-string map stored as given; it plays no part in the validity or filter checks.
     */
    @JSONField(name = "beautyParams")
    public Map<String, String> beautyParams;

    public Map<String, String> getBeautyParams() {
        return beautyParams;
    }

    public void setBeautyParams(Map<String, String> beautyParams) {
        this.beautyParams = beautyParams;
    }

    public String getStandardCropParams() {
        return standardCropParams;
    }

    public void setStandardCropParams(String standardCropParams) {
        this.standardCropParams = standardCropParams;
    }

    public String getRetFaceKeypointsNormString() {
        return retFaceKeypointsNormString;
    }

    public void setRetFaceKeypointsNormString(String retFaceKeypointsNormString) {
        this.retFaceKeypointsNormString = retFaceKeypointsNormString;
    }

    public String getRetFaceKeypointsNormCorrectString() {
        return retFaceKeypointsNormCorrectString;
    }

    public void setRetFaceKeypointsNormCorrectString(String retFaceKeypointsNormCorrectString) {
        this.retFaceKeypointsNormCorrectString = retFaceKeypointsNormCorrectString;
    }

    public String getRetFaceBboxNormString() {
        return retFaceBboxNormString;
    }

    public void setRetFaceBboxNormString(String retFaceBboxNormString) {
        this.retFaceBboxNormString = retFaceBboxNormString;
    }

    /**
     * The result, request and base result cache keys are stored as given; nothing here builds or
     * checks them.
     */
    @JSONField(name = "resultCacheObjectKey")
    public String resultCacheObjectKey;

    public String getResultCacheObjectKey() {
        return resultCacheObjectKey;
    }

    public void setResultCacheObjectKey(String resultCacheObjectKey) {
        this.resultCacheObjectKey = resultCacheObjectKey;
    }

    @JSONField(name = "requestCacheObjectKey")
    public String requestCacheObjectKey;
    @JSONField(name = "baseResultCacheObjectKey")
    public String baseResultCacheObjectKey;
    @JSONField(name = "dataType")
    public String dataType;

    //参数版本号，由CMS统一控制
    @JSONField(name = "version")
    public String version = String.valueOf(getParamsGlobalVersion());

    /**
     * An instance keeps the CMS-derived version from construction unless the setter or parsed JSON
     * replaces it.
     */
    public String getVersion() {
        return version;
    }

    /**
     * A null or empty version yields 0 instead of throwing; any other value must be a decimal
     * integer, or parseInt throws NumberFormatException.
     */
    public int getVersionInt() {
        if (TextUtils.isEmpty(version)) return 0;
        return Integer.parseInt(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Copies by serializing to JSON text and parsing it back, so nested models are rebuilt from
     * the text rather than shared, and only what fastjson writes survives. Any exception in either
     * step is swallowed and null is returned, so callers must check the result.
     */
    @Nullable
    public CertificateParams deepClone() {
        try {
            String paramsStr = JSON.toJSONString(this);
            return JSON.parseObject(paramsStr, CertificateParams.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires a sizeInfo with a non-zero size id. Clothes, hair, smile, pose and gaze models may
     * be absent, but a present one needs a non-empty id, and a present filterEffect needs a
     * non-empty mType. Background, emotion, quality, head-ratio, template and beauty models are
     * not checked, so an object holding only a sizeInfo with id 3 is valid.
     */
    public boolean isValid() {
        if (sizeInfo == null || sizeInfo.getSizeId() == 0) return false;
        if (clothesModel != null && TextUtils.isEmpty(clothesModel.getId())) return false;
        if (filterEffect != null && TextUtils.isEmpty(filterEffect.mType)) return false;
        if (hairModel != null && TextUtils.isEmpty(hairModel.getId())) return false;
        if (smileModel != null && TextUtils.isEmpty(smileModel.getId())) return false;
        if (poseCalibModel != null && TextUtils.isEmpty(poseCalibModel.getId())) return false;
        if (gazeCalibModel != null && TextUtils.isEmpty(gazeCalibModel.getId())) return false;
        return true;
    }


    /**
     * Default creator details; parsed JSON that carries these keys overwrites them.
     */
    @JSONField(name = "createdAppVersion")
    public String createdAppVersion = "10.0.0.141";

    @JSONField(name = "createdPlatform")
    public String createdPlatform = "android";

    /**
     * True when at least one of nine models is present and not in its origin state: clothes, hair,
     * smile, background, pose, gaze, emotion, quality and head ratio. Absent models count as
     * origin, so an object with all nine null returns false. filterEffect and the beauty models do
     * not affect the result.
     */
    public boolean needBaseImage() {
        return (clothesModel != null && !clothesModel.isOrigin()) ||
                (hairModel != null && !hairModel.isOrigin()) ||
                (smileModel != null && !smileModel.isOrigin()) ||
                (bgFilterModel != null && !bgFilterModel.isOrigin()) ||
                (poseCalibModel != null && !poseCalibModel.isOrigin()) ||
                (gazeCalibModel != null && !gazeCalibModel.isOrigin()) ||
                (emoCalibModel != null && !emoCalibModel.isOrigin()) ||
                (qualifyCalibModel != null && !qualifyCalibModel.isOrigin()) ||
                (headRatioCalib != null && !headRatioCalib.isOrigin());
    }

    /**
     * 是否应用一些参数（磨皮美白除外）
     */
    public boolean hasFilter() {
        // Same nine checks as needBaseImage, plus filterEffect. Since TextUtils.equals treats null
        // as unequal to "origin", a filterEffect with a null mType counts as applied. hasFilter is
        // therefore true whenever needBaseImage is, and also for a non-origin filter alone.
        return (filterEffect != null && !TextUtils.equals("origin", filterEffect.mType)) ||
                (clothesModel != null && !clothesModel.isOrigin()) ||
                (hairModel != null && !hairModel.isOrigin()) ||
                (smileModel != null && !smileModel.isOrigin()) ||
                (bgFilterModel != null && !bgFilterModel.isOrigin()) ||
                (poseCalibModel != null && !poseCalibModel.isOrigin()) ||
                (gazeCalibModel != null && !gazeCalibModel.isOrigin()) ||
                (emoCalibModel != null && !emoCalibModel.isOrigin()) ||
                (qualifyCalibModel != null && !qualifyCalibModel.isOrigin()) ||
                (headRatioCalib != null && !headRatioCalib.isOrigin());
    }

    public float[] getPaddingInfo() {
        return paddingInfo;
    }

    /**
     * Converts a list of numbers into a float array of the same length, so [0.1, 2] becomes {0.1f,
     * 2.0f} and an empty list gives an empty array. The list must not be null. It replaces
     * paddingInfo and leaves paddingInfoCorrect untouched.
     */
    public void setPadding_info(ArrayList<Number> padding_info) {
        this.paddingInfo = new float[padding_info.size()];
        for (int i = 0; i < padding_info.size(); i++) {
            paddingInfo[i] = padding_info.get(i).floatValue();
        }
    }

    public void setPaddingInfo(float[] paddingInfo) {
        this.paddingInfo = paddingInfo;
    }

    public float[] getPaddingInfoCorrect() {
        return paddingInfoCorrect;
    }

    public void setPaddingInfoCorrect(float[] paddingInfoCorrect) {
        this.paddingInfoCorrect = paddingInfoCorrect;
    }

    public FaceBeautyModel getFaceBeautyModel() {
        return faceBeautyModel;
    }

    /**
     * This setter, and those for the retouch group, quality, emotion, head-ratio and template
     * models, return this so calls can be chained; the other setters return void.
     */
    public CertificateParams setFaceBeautyModel(FaceBeautyModel faceBeautyModel) {
        this.faceBeautyModel = faceBeautyModel;
        return this;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    public void setSizeInfo(SizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public FaceBeautyGroup getReTouchGroup() {
        return reTouchGroup;
    }

    public CertificateParams setReTouchGroup(FaceBeautyGroup reTouchGroup) {
        this.reTouchGroup = reTouchGroup;
        return this;
    }

    public DravoLioModel getDravoLioModel() {
        return dravoLioModel;
    }

    public void setDravoLioModel(DravoLioModel reTouchColor) {
        this.dravoLioModel = reTouchColor;
    }

    public ClothesModel getClothesModel() {
        return clothesModel;
    }

    public void setClothesModel(ClothesModel clothesModel) {
        this.clothesModel = clothesModel;
    }

    public SmileModel getSmileModel() {
        return smileModel;
    }

    public void setSmileModel(SmileModel smileModel) {
        this.smileModel = smileModel;
    }

    public GradientBgModel getBgFilterModel() {
        return bgFilterModel;
    }

    public void setBgFilterModel(GradientBgModel bgFilterModel) {
        this.bgFilterModel = bgFilterModel;
    }

    public String getOutputInfo() {
        return outputInfo;
    }

    public void setOutputInfo(String outputInfo) {
        this.outputInfo = outputInfo;
    }

    public String getIsMirror() {
        return isMirror;
    }

    public void setIsMirror(String isMirror) {
        this.isMirror = isMirror;
    }

    public String getIsLookAtView() {
        return isLookAtView;
    }

    public void setIsLookAtView(String isLookAtView) {
        this.isLookAtView = isLookAtView;
    }

    public QualifyCalibFilter getQualifyCalibModel() {
        return qualifyCalibModel;
    }

    public CertificateParams setQualifyCalibModel(QualifyCalibFilter qualifyCalibModel) {
        this.qualifyCalibModel = qualifyCalibModel;
        return this;
    }

    public PoseCalibFilter getPoseCalibModel() {
        return poseCalibModel;
    }

    public void setPoseCalibModel(PoseCalibFilter poseCalibModel) {
        this.poseCalibModel = poseCalibModel;
    }

    public GazeCalibFilter getGazeCalibModel() {
        return gazeCalibModel;
    }

    public void setGazeCalibModel(GazeCalibFilter gazeCalibModel) {
        this.gazeCalibModel = gazeCalibModel;
    }

    public EmoCalibFilter getEmoCalibModel() {
        return emoCalibModel;
    }

    public CertificateParams setEmoCalibModel(EmoCalibFilter emoCalibModel) {
        this.emoCalibModel = emoCalibModel;
        return this;
    }

    public HeadRatioCalibFilter getHeadRatioCalib() {
        return headRatioCalib;
    }

    public CertificateParams setHeadRatioCalib(HeadRatioCalibFilter headRatioCalib) {
        this.headRatioCalib = headRatioCalib;
        return this;
    }

    public String getCreatedAppVersion() {
        return createdAppVersion;
    }

    public void setCreatedAppVersion(String createdAppVersion) {
        this.createdAppVersion = createdAppVersion;
    }

    public String getCreatedPlatform() {
        return createdPlatform;
    }

    public void setCreatedPlatform(String createdPlatform) {
        this.createdPlatform = createdPlatform;
    }

    public String getRequestCacheObjectKey() {
        return requestCacheObjectKey;
    }

    public void setRequestCacheObjectKey(String requestCacheObjectKey) {
        this.requestCacheObjectKey = requestCacheObjectKey;
    }

    public String getBaseResultCacheObjectKey() {
        return baseResultCacheObjectKey;
    }

    public void setBaseResultCacheObjectKey(String baseResultCacheObjectKey) {
        this.baseResultCacheObjectKey = baseResultCacheObjectKey;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    public CertificateParams setTemplateModel(TemplateModel templateModel) {
        this.templateModel = templateModel;
        return this;
    }

    public FilterEffect getFilterEffect() {
        return filterEffect;
    }

    public void setFilterEffect(FilterEffect filterEffect) {
        this.filterEffect = filterEffect;
    }


    public HairModel getHairModel() {
        return hairModel;
    }

    public void setHairModel(HairModel hairModel) {
        this.hairModel = hairModel;
    }


    @JSONField(name = "targetParams")
    public String targetParams;

    public String getTargetParams() {
        return targetParams;
    }

    public void setTargetParams(String targetParams) {
        this.targetParams = targetParams;
    }

    /**
     * A plain string; POSE_CLS_STANDARD and POSE_CLS_NON_STANDARD hold the two pose class values
     * declared here, but nothing in this class restricts the field to them.
     */
    @JSONField(name = "poseCls")
    public String poseCls;

    public String getPoseCls() {
        return poseCls;
    }

    public void setPoseCls(String poseCls) {
        this.poseCls = poseCls;
    }

}
