/*
 * Holds the state of one certificate-photo edit: the source, mask, result, preview and thumbnail
 * bitmaps, face landmarks and crop rects, analysis data, and the chosen filter, template, colour,
 * clothes, hair, smile, beauty and calibration models. applyParams loads a CertificateParams into
 * those models and puts a default in place of any that are missing. resetForOrigin and
 * resetToDefaults return them to defaults, and release and recycleBitmaps free the bitmaps and
 * drop per-photo data. Landmark getters switch to the adjusted or custom sets while a non-origin
 * clothes model is chosen. paramCache keeps per-key CertificateItem snapshots of getParams(), and
 * exportParams tracks exported uris together with their CacheManager keys.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.stat.CertConfig;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.crop.FloatArrayCodec;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class CertificateModel {

    private Bitmap originalBitmap;

    private String exportPath;

    /**
     * A copy-on-write list, so releaseExportParams and getExportUris iterate a snapshot, and a
     * concurrent add or clear cannot throw ConcurrentModificationException.
     */
    private List<ExportParam> exportParams = new CopyOnWriteArrayList<>();

    private Bitmap previewBitmap;

    /**
     * originLandmarks and adjustedLandmarks form one pair, used by getActiveLandmarkList and
     * getActiveLandmarkArray. The adjusted set wins only while a non-origin clothes model is set.
     */
    Vector<Float> originLandmarks;

    Vector<Float> adjustedLandmarks;

    Vector<Float> customLandmarks;

    private Bitmap thumbnailBitmap;

    float[] faceRect;

    /**
     * landmarks and customLandmarks form the second pair, read by getLandmarks and getLandmarkXY
     * with the same clothes rule.
     */
    Vector<Float> landmarks;

    private float[] targetCropRect;

    /**
     * Set only through setAuxCropRect in this class. applyParams leaves it alone, and release
     * nulls it.
     */
    float[] auxCropRect;

    private Bitmap resultBitmap;

    private Bitmap maskBitmap;

    private CertificateParams params;

    float[] poseData;

    float[] gazeData;

    private float[] qualityData;

    private float[] headRatioData;

    private String backgroundTag;

    private String bgColorName;

    private String sourceId;

    /**
     * Returns backgroundTag, which only setBackgroundTag sets and release clears. It is separate
     * from tagName.
     */
    public String getTagNameOfBackground() {
        return backgroundTag;
    }

    boolean isReady = false;

    private String extraInfo;

    /**
     * Per-key CertificateItem entries, each of which may hold a deep clone of getParams() taken by
     * updateParamCache. release and clearParamCache empty it.
     */
    private Map<String, CertificateItem> paramCache = new HashMap<>();

    private boolean autoFilter;

    private List<FilterEffect> filterEffects;

    /**
     * Initialising this field also fills filterEffects as a side effect and takes its first entry.
     * buildEffects must therefore return at least one effect, or construction fails with
     * IndexOutOfBoundsException.
     */
    private FilterEffect filterEffect = (filterEffects = FilterEffect.buildEffects(CertConfig.isNewCertServeEnabled())).get(0);

    private String cacheKey;

    private String imagePath;

    private HairModel hairModel = HairModel.OriginHairFactory.createOrigin();

    private SmileModel smileModel = SmileModel.DefaultSmileFactory.createOrigin();

    private GradientBgModel bgFilterModel;

    private ClothesModel clothesModel;

    private TemplateModel template = TemplateModel.Factory.createOriginTemplate();

    private String tagName;

    private String filterName;

    /**
     * Starts at the first model of the beauty group. applyParams and both reset methods make the
     * same first-entry choice when no model is given.
     */
    private FaceBeautyModel faceBeautyModel = FaceBeautyGroup.GroupLoader.getBeautyGroup().getModelList().get(0);

    private FaceBeautyGroup faceBeautyGroup = FaceBeautyGroup.GroupLoader.getRetouchGroup();

    private boolean isBeautyApplied;

    /**
     * resetToDefaults reads this size's colour list, so it should stay non-null. release puts it
     * back to the default rather than nulling it.
     */
    private PhotoSizeModel photoSize = PhotoSizeModel.SizeRepository.getDefault();

    private DravoLioModel dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();

    private boolean isSaved = false;

    private Map<String, String> extraParams;

    private PoseCalibFilter poseCalibModel;

    private GazeCalibFilter gazeCalibModel;

    private EmoCalibFilter emoCalibModel;

    private float[] standardCropRect;

    private QualifyCalibFilter qualifyCalibModel;

    private HeadRatioCalibFilter headRatioCalib;

    /**
     * Starts every calibration filter in its off or "origin" state, the same defaults that
     * applyParams and both resets build. clothesModel stays null until applyParams or a reset
     * runs, and bgFilterModel stays null until a reset or setBgFilterModel.
     */
    public CertificateModel() {
        PoseCalibFilter poseFilter = new PoseCalibFilter();
        poseFilter.setPoseCalib(false);
        poseCalibModel = poseFilter;
        GazeCalibFilter gazeFilter = new GazeCalibFilter();
        gazeFilter.setGazeCalib(false);
        gazeCalibModel = gazeFilter;
        EmoCalibFilter emoFilter = new EmoCalibFilter();
        emoFilter.setId("origin");
        emoCalibModel = emoFilter;
        QualifyCalibFilter qualifyFilter = new QualifyCalibFilter();
        qualifyFilter.setId("origin");
        qualifyCalibModel = qualifyFilter;
        HeadRatioCalibFilter headRatioFilter = new HeadRatioCalibFilter();
        headRatioFilter.setId("origin");
        headRatioCalib = headRatioFilter;
    }


    /**
     * Replaces each of the filter, template, colour, clothes, beauty, hair, smile and calibration
     * models from certificateParams, putting a default in place of any that is missing, so none of
     * those survive from an earlier apply. The crop rects differ: each keeps its old value unless
     * the new text parses to exactly four floats. bgFilterModel itself is never stored here; it
     * only feeds dravoLioModel.
     */
    public void applyParams(CertificateParams certificateParams) {
        // Auto filter is off unless the CMS value is exactly "1". resetToDefaults instead treats a
        // missing value as on.
        String cmsAutoFilterResult = CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "0");
        autoFilter = "1".equals(cmsAutoFilterResult);
        // The effect list is rebuilt on every call, so a matched effect below is an entry of this
        // fresh list and not the incoming object.
        List<FilterEffect> effects = FilterEffect.buildEffects(CertConfig.isNewCertServeEnabled());
        filterEffects = effects;

        if (certificateParams.getFilterEffect() != null) {
            FilterEffect efcm = certificateParams.getFilterEffect();
            String efcmType = efcm.mType;
            // Matching is by mType using null-safe TextUtils.equals, and with no match the first
            // effect is used. Only mFilterValue is copied from the incoming effect onto the chosen
            // list entry, so an unknown type still carries its value over to the first effect.
            FilterEffect targetEffect = null;
            if (!effects.isEmpty()) {
                for (FilterEffect effect : effects) {
                    if (TextUtils.equals(effect.mType, efcmType)) {
                        targetEffect = effect;
                        break;
                    }
                }
                if (targetEffect == null) {
                    targetEffect = effects.get(0);
                }
            }
            targetEffect.mFilterValue = efcm.mFilterValue;
            filterEffect = targetEffect;
        } else {
            filterEffect = FilterEffect.selectDefaultEffect(effects);
        }

        // The template's clothes and hair models are copied here, but the clothes and hair steps
        // below always replace them with the params' own model or the origin one.
        if (certificateParams.getTemplateModel() != null) {
            this.template = certificateParams.getTemplateModel();
            this.clothesModel = certificateParams.getTemplateModel().clothesModel;
            this.hairModel = certificateParams.getTemplateModel().hairModel;
        } else {
            this.template = TemplateModel.Factory.createOriginTemplate();
        }

        // dravoLioModel wins; otherwise a two-colour gradient background becomes a start/finish
        // colour pair. Any other colour count gives the default.
        if (certificateParams.getDravoLioModel() != null) {
            this.dravoLioModel = certificateParams.dravoLioModel;
        } else if (certificateParams.getBgFilterModel() != null) {
            GradientBgModel gradientBgModel = certificateParams.getBgFilterModel();
            if (gradientBgModel.getColors() != null && gradientBgModel.getColors().length == 2) {
                try {
                    DravoLioModel colorModel = new DravoLioModel();
                    // Each colour becomes "#" followed by eight upper-case hex digits; for
                    // example, 0xFF3366CC gives "#FF3366CC". Any failure while building the model
                    // falls back to the default colours.
                    String startColorStr = String.format("#%08X", gradientBgModel.getColors()[0]);
                    String finishColorStr = String.format("#%08X", gradientBgModel.getColors()[1]);
                    colorModel.startColorStr = startColorStr;
                    colorModel.finishColorStr = finishColorStr;
                    this.dravoLioModel = colorModel;
                } catch (Throwable e) {
                    this.dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();
                }
            } else {
                this.dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();
            }
        } else {
            this.dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();
        }

        if (certificateParams.getClothesModel() != null) {
            this.clothesModel = certificateParams.getClothesModel();
        } else {
            this.clothesModel = ClothesModel.OriginClothesFactory.createOrigin();
        }

        if (certificateParams.getFaceBeautyModel() != null) {
            this.faceBeautyModel = certificateParams.faceBeautyModel;
        } else {
            this.faceBeautyModel = FaceBeautyGroup.GroupLoader.getBeautyGroup().getModelList().get(0);
        }

        // Only a non-empty retouch list counts. Each non-null entry is pushed via updateItem into
        // the group that GroupLoader.getRetouchGroup() returns, and that group becomes
        // faceBeautyGroup.
        if (certificateParams.getReTouchGroup() != null && certificateParams.getReTouchGroup().list != null && !certificateParams.getReTouchGroup().list.isEmpty()) {
            List<FaceBeautyModel> list = certificateParams.getReTouchGroup().list;
            List<FaceBeautyModel> models = new ArrayList<>();
            FaceBeautyGroup group = FaceBeautyGroup.GroupLoader.getRetouchGroup();
            for (FaceBeautyModel beautyModel : list) {
                if (beautyModel != null) {
                    models.add(beautyModel);
                    group.updateItem(beautyModel);
                }
            }
            this.faceBeautyGroup = group;
        } else {
            this.faceBeautyGroup = FaceBeautyGroup.GroupLoader.getRetouchGroup();
        }

        if (certificateParams.getHairModel() != null) {
            this.hairModel = certificateParams.getHairModel();
        } else {
            this.hairModel = HairModel.OriginHairFactory.createOrigin();
        }

        if (certificateParams.getSmileModel() != null) {
            this.smileModel = certificateParams.getSmileModel();
        } else {
            this.smileModel = SmileModel.DefaultSmileFactory.createOrigin();
        }

        // Each missing calibration filter gets the same off or "origin" default the constructor
        // builds, so a params object without them clears earlier calibrations.
        if (certificateParams.getPoseCalibModel() != null) {
            this.poseCalibModel = certificateParams.getPoseCalibModel();
        } else {
            PoseCalibFilter poseFilter = new PoseCalibFilter();
            poseFilter.setPoseCalib(false);
            this.poseCalibModel = poseFilter;
        }
        if (certificateParams.getGazeCalibModel() != null) {
            this.gazeCalibModel = certificateParams.getGazeCalibModel();
        } else {
            GazeCalibFilter gazeFilter = new GazeCalibFilter();
            gazeFilter.setGazeCalib(false);
            this.gazeCalibModel = gazeFilter;
        }
        if (certificateParams.getHeadRatioCalib() != null) {
            this.headRatioCalib = certificateParams.getHeadRatioCalib();
        } else {
            HeadRatioCalibFilter headRatioFilter = new HeadRatioCalibFilter();
            headRatioFilter.setId("origin");
            this.headRatioCalib = headRatioFilter;
        }
        if (certificateParams.getEmoCalibModel() != null) {
            this.emoCalibModel = certificateParams.getEmoCalibModel();
        } else {
            EmoCalibFilter emoFilter = new EmoCalibFilter();
            emoFilter.setId("origin");
            this.emoCalibModel = emoFilter;
        }

        if (certificateParams.getQualifyCalibModel() != null) {
            this.qualifyCalibModel = certificateParams.getQualifyCalibModel();
        } else {
            QualifyCalibFilter qualifyFilter = new QualifyCalibFilter();
            qualifyFilter.setId("origin");
            this.qualifyCalibModel = qualifyFilter;
        }
        // Crop text is parsed by FloatArrayCodec.parseFloats and kept only when it yields exactly
        // four values. Null text, a null parse result or any other count leaves the previous rect
        // in place.
        if (certificateParams.getTargetParams() != null) {
            float[] rect = FloatArrayCodec.parseFloats(certificateParams.targetParams);
            if (rect != null && rect.length == 4) {
                this.targetCropRect = rect;
            }
        }

        if (certificateParams.getStandardCropParams() != null) {
            float[] rect = FloatArrayCodec.parseFloats(certificateParams.getStandardCropParams());
            if (rect != null && rect.length == 4) {
                this.standardCropRect = rect;
            }
        }
        // extraInfo is cleared on every apply, as in both reset methods.
        this.extraInfo = null;
    }

    public FilterEffect getFilterEffect() {
        return filterEffect;
    }

    public void setFilterEffect(FilterEffect filterEffect) {
        this.filterEffect = filterEffect;
    }

    public TemplateModel getTemplate() {
        return template;
    }

    public void setTemplate(TemplateModel template) {
        this.template = template;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Size id 9999 builds a CustomPhotoSizeModel from sizeInfo itself; any other id is looked up
     * in SizeRepository.
     */
    public void applySizeInfo(SizeInfo sizeInfo) {
        int sizeId = sizeInfo.getSizeId();
        if (sizeId == 9999) {
            this.photoSize = new CustomPhotoSizeModel(sizeInfo);
        } else {
            this.photoSize = PhotoSizeModel.SizeRepository.getById(sizeId);
        }
    }

    public boolean isBeautyEnabled() {
        return isBeautyApplied;
    }

    public void setBeautyApplied(boolean beautyEnabled) {
        this.isBeautyApplied = beautyEnabled;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * True when clothes, hair, smile or the background gradient is set and is not origin. A null
     * model counts as origin, and the template, filter, beauty and calibration choices are not
     * checked.
     */
    public boolean hasNonOriginModel() {
        if (clothesModel != null && !clothesModel.isOrigin()) {
            return true;
        }
        if (hairModel != null && !hairModel.isOrigin()) {
            return true;
        }
        if (smileModel != null && !smileModel.isOrigin()) {
            return true;
        }
        if (bgFilterModel != null && !bgFilterModel.isOrigin()) {
            return true;
        }
        return false;
    }

    /**
     * Splits on commas and parses each part with Float.parseFloat; for example, "1.5,2" gives
     * [1.5, 2.0]. An empty string or a non-numeric part throws NumberFormatException.
     */
    private Vector<Float> parseFloatList(String str) {
        Vector<Float> result = null;
        String[] arr = str.split(",");
        result = new Vector<Float>(arr.length);
        for (int i = 0; i < arr.length; ++i) {
            result.add(Float.parseFloat(arr[i]));
        }
        return result;
    }

    /**
     * Frees every bitmap and drops per-photo data. The template, colour and beauty models become
     * null, so applyParams or a reset must run before the model is used again, while
     * getFilterEffects and getParams rebuild lazily. Landmarks, the clothes, hair, smile,
     * background and calibration models, headRatioData and the export params are kept.
     */
    public void release() {
        if (photoSize != null) {
            photoSize = PhotoSizeModel.SizeRepository.getDefault();
        }
        paramCache.clear();
        recycleBitmaps();
        if (originalBitmap != null) {
            originalBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        faceRect = null;
        isReady = false;
        gazeData = null;
        exportPath = null;
        backgroundTag = null;
        filterEffects = null;
        bgColorName = null;
        filterName = null;
        tagName = null;
        cacheKey = null;
        params = null;
        poseData = null;
        targetCropRect = null;
        qualityData = null;
        standardCropRect = null;
        auxCropRect = null;
        template = null;
        dravoLioModel = null;
        faceBeautyGroup = null;
        faceBeautyModel = null;
        // Also clears the collection that the static GroupLoader.loadGroups() returns, which is
        // not a field of this object.
        FaceBeautyGroup.GroupLoader.loadGroups().clear();
    }

    /**
     * Recycles and nulls only the original, mask and result bitmaps; preview and thumbnail
     * survive. A Bitmap handed in through those setters must not be drawn after this, because a
     * recycled Bitmap can no longer be used.
     */
    public void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> paramsMap) {
        this.extraParams = paramsMap;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * Never returns null: a fresh CertificateParams is created on first use and again after
     * release.
     */
    public CertificateParams getParams() {
        if (this.params == null) {
            this.params = new CertificateParams();
        }
        return params;
    }

    public void clearParamCache() {
        paramCache.clear();
    }

    /**
     * Inserts or updates the entry for key. A missing entry is built from label and mask, and a
     * non-empty label or mask overwrites the stored one, with mask kept in item.key. When
     * hasInteracted is true, the entry stores getParams().deepClone(); when it is false, any
     * earlier snapshot stays.
     */
    public void updateParamCache(String key, String label, String mask, boolean hasInteracted) {
        CertificateItem item = paramCache.get(key);
        if (item == null) {
            item = new CertificateItem(label, mask);
        }
        if (!TextUtils.isEmpty(label)) {
            item.label = label;
        }
        if (!TextUtils.isEmpty(mask)) {
            item.key = mask;
        }
        if (hasInteracted) {
            item.params = getParams().deepClone();
        }
        paramCache.put(key, item);
    }


    /**
     * A miss inserts an empty CertificateItem and returns that same object, so changes the caller
     * makes to it are seen through the cache.
     */
    public CertificateItem getOrCreateParam(String key) {
        CertificateItem item = paramCache.get(key);
        if (item == null) {
            item = new CertificateItem();
            paramCache.put(key, item);
        }
        return item;
    }

    public void setFaceRect(float[] rect) {
        this.faceRect = rect;
    }

    public float[] getFaceRect() {
        return faceRect;
    }

    /**
     * A null string is ignored and the current landmarks are kept. Otherwise the text goes through
     * parseFloatList and throws on malformed input.
     */
    public void setLandmarks(String landmarksStr) {
        if (landmarksStr == null) {
            return;
        }
        landmarks = parseFloatList(landmarksStr);
    }

    public void setCustomLandmarks(String customLandmarksStr) {
        if (customLandmarksStr == null) {
            return;
        }
        customLandmarks = parseFloatList(customLandmarksStr);
    }

    public Vector<Float> getOriginLandmarks() {
        return originLandmarks;
    }

    /**
     * Each Number is narrowed with floatValue into a new Vector. A null list keeps the previous
     * origin landmarks.
     */
    public void setOriginLandmarks(ArrayList<Number> landmarks) {
        if (landmarks == null) {
            return;
        }
        originLandmarks = new Vector<>(landmarks.size());
        for (Number number : landmarks) {
            originLandmarks.add(number.floatValue());
        }
    }

    public void setOriginLandmarks(float[] landmarks) {
        // Copies each value into a new Vector, so later writes to the array do not reach the
        // stored landmarks. A null array is ignored.
        if (landmarks == null) {
            return;
        }
        originLandmarks = new Vector<>(landmarks.length);
        for (float number : landmarks) {
            originLandmarks.add(number);
        }
    }

    public void setAdjustedLandmarks(float[] landmarks) {
        if (landmarks == null) {
            return;
        }
        adjustedLandmarks = new Vector<>(landmarks.length);
        for (float number : landmarks) {
            adjustedLandmarks.add(number);
        }
    }

    /**
     * Returns customLandmarks only when clothes are set, their id is not "origin" and custom
     * landmarks exist; otherwise it returns the parsed landmarks, which may be null.
     */
    public Vector<Float> getLandmarks() {
        if (this.clothesModel != null && !TextUtils.equals(this.clothesModel.getId(), "origin") && customLandmarks != null) {
            return customLandmarks;
        }
        return landmarks;
    }

    /**
     * Returns adjustedLandmarks only under the same clothes rule and only when the adjusted set
     * exists; otherwise it returns originLandmarks.
     */
    public Vector<Float> getActiveLandmarkList() {
        if (this.clothesModel != null && !TextUtils.equals(this.clothesModel.getId(), "origin") && adjustedLandmarks != null) {
            return adjustedLandmarks;
        }
        return originLandmarks;
    }

    /**
     * Makes the same choice as getActiveLandmarkList and copies the result into a new float[]. The
     * chosen vector must be non-null, because its size is read directly.
     */
    public float[] getActiveLandmarkArray() {
        float[] ret;
        Vector<Float> landmarks = originLandmarks;
        if (this.clothesModel != null && !TextUtils.equals(this.clothesModel.getId(), "origin") && adjustedLandmarks != null) {
            landmarks = adjustedLandmarks;
        }
        ret = new float[landmarks.size()];
        for (int i = 0; i < landmarks.size(); i++) {
            ret[i] = landmarks.get(i);
        }
        return ret;
    }


    /**
     * Reads 106 interleaved points, so getLandmarks() must hold at least 212 values: [x0, y0, x1,
     * y1, ...] becomes [[x0, x1, ...], [y0, y1, ...]]. Fewer values throw
     * ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    public ArrayList<ArrayList<Float>> getLandmarkXY() {
        Vector<Float> landmarks = getLandmarks();
        ArrayList<ArrayList<Float>> ret = new ArrayList<>(2);
        ret.add(new ArrayList<Float>(106));
        ret.add(new ArrayList<Float>(106));
        ArrayList<Float> xList = ret.get(0);
        ArrayList<Float> yList = ret.get(1);
        for (int i = 0; i < 106; ++i) {
            xList.add(landmarks.get(2 * i + 0));
            yList.add(landmarks.get(2 * i + 1));
        }
        return ret;
    }


    public void setPhotoSize(PhotoSizeModel photoSize) {
        this.photoSize = photoSize;
    }

    public PhotoSizeModel getPhotoSize() {
        return photoSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public float[] getStandardCropRect() {
        return standardCropRect;
    }

    public float[] getTargetCropRect() {
        return targetCropRect;
    }

    public float[] getAuxCropRect() {
        return auxCropRect;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public boolean isAutoFilter() {
        return autoFilter;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setClothesModel(ClothesModel clothesModel) {
        this.clothesModel = clothesModel;
    }

    public ClothesModel getClothesModel() {
        return clothesModel;
    }

    public void setFaceBeautyModel(FaceBeautyModel beautyModel) {
        this.faceBeautyModel = beautyModel;
    }

    public FaceBeautyModel getFaceBeautyModel() {
        return faceBeautyModel;
    }

    public void setHairModel(HairModel hairModel) {
        this.hairModel = hairModel;
    }

    public HairModel getHairModel() {
        return hairModel;
    }

    public DravoLioModel getDravoLioModel() {
        return dravoLioModel;
    }

    public void setDravoLioModel(DravoLioModel dravoLioModel) {
        this.dravoLioModel = dravoLioModel;
    }

    public void setBgFilterModel(GradientBgModel bgFilterModel) {
        this.bgFilterModel = bgFilterModel;
    }

    public GradientBgModel getBgFilterModel() {
        return bgFilterModel;
    }

    public SmileModel getSmileModel() {
        return smileModel;
    }

    public void setSmileModel(SmileModel smileModel) {
        this.smileModel = smileModel;
    }

    public FaceBeautyGroup getFaceBeautyGroup() {
        return faceBeautyGroup;
    }

    public void setFaceBeautyGroup(FaceBeautyGroup faceBeautyGroup) {
        this.faceBeautyGroup = faceBeautyGroup;
    }


    /**
     * Rebuilds the list lazily after release nulls it, using the same CertConfig switch as
     * applyParams.
     */
    public List<FilterEffect> getFilterEffects() {
        if (this.filterEffects == null) {
            this.filterEffects = FilterEffect.buildEffects(CertConfig.isNewCertServeEnabled());
        }
        return this.filterEffects;
    }

    public String getBgColorName() {
        return bgColorName;
    }

    public void setBgColorName(String bgColorName) {
        this.bgColorName = bgColorName;
    }

    public void setBackgroundTag(String backgroundTag) {
        this.backgroundTag = backgroundTag;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getExportPath() {
        return this.exportPath;
    }

    public List<ExportParam> getExportParams() {
        return exportParams;
    }

    /**
     * Only empties the list. Unlike releaseExportParams, it leaves each entry's cached item in
     * CacheManager.
     */
    public void clearExportParams() {
        exportParams.clear();
    }

    /**
     * Removes each export's cached data by cacheId before dropping the entries.
     */
    public void releaseExportParams() {
        for (ExportParam param : exportParams) {
            CacheManager.getInstance().getCacher().removeByKey(param.cacheId);
        }
        exportParams.clear();
    }

    /**
     * Builds a new list of uris in export order on every call; a null uri is copied as is.
     */
    public List<String> getExportUris() {
        List<String> uriList = new ArrayList<>();
        for (ExportParam param : exportParams) {
            uriList.add(param.uri);
        }
        return uriList;
    }

    public void setPoseCalibModel(PoseCalibFilter poseCalibModel) {
        this.poseCalibModel = poseCalibModel;
    }

    public PoseCalibFilter getPoseCalibModel() {
        return poseCalibModel;
    }

    /**
     * Returns this so calls can be chained, like the other calibration and crop setters that
     * return CertificateModel.
     */
    public CertificateModel setEmoCalibModel(EmoCalibFilter emoCalibModel) {
        this.emoCalibModel = emoCalibModel;
        return this;
    }

    public EmoCalibFilter getEmoCalibModel() {
        return emoCalibModel;
    }

    public void setGazeCalibModel(GazeCalibFilter gazeCalibModel) {
        this.gazeCalibModel = gazeCalibModel;
    }

    public GazeCalibFilter getGazeCalibModel() {
        return gazeCalibModel;
    }

    public void setHeadRatioData(float[] headRatioData) {
        this.headRatioData = headRatioData;
    }

    public float[] getHeadRatioData() {
        return headRatioData;
    }

    public void setPoseData(float[] poseData) {
        this.poseData = poseData;
    }

    public float[] getPoseData() {
        return poseData;
    }

    public float[] getGazeData() {
        return gazeData;
    }

    public void setGazeData(float[] gazeData) {
        this.gazeData = gazeData;
    }

    public float[] getQualityData() {
        return qualityData;
    }

    public void setQualityData(float[] qualityData) {
        this.qualityData = qualityData;
    }

    public void setParams(CertificateParams params) {
        this.params = params;
    }

    /**
     * Stores the given array reference without the four-value check that applyParams applies.
     */
    public CertificateModel setTargetCropRect(float[] targetCropRect) {
        this.targetCropRect = targetCropRect;
        return this;
    }

    public CertificateModel setAuxCropRect(float[] auxCropRect) {
        this.auxCropRect = auxCropRect;
        return this;
    }

    public CertificateModel setStandardCropRect(float[] standardCropRect) {
        this.standardCropRect = standardCropRect;
        return this;
    }

    public QualifyCalibFilter getQualifyCalibModel() {
        return qualifyCalibModel;
    }

    public CertificateModel setQualifyCalibModel(QualifyCalibFilter qualifyCalibModel) {
        this.qualifyCalibModel = qualifyCalibModel;
        return this;
    }

    /**
     * Returns every edit model to its origin default, differing from resetToDefaults in three
     * choices. The CMS auto filter defaults to off, the effects are built with the flag false
     * regardless of CertConfig, and the background becomes GradientBgModel.getDefault().
     */
    public void resetForOrigin() {
        String cmsAutoFilterResult = CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "0");
        autoFilter = "1".equals(cmsAutoFilterResult);
        filterEffects = FilterEffect.buildEffects(false);
        // selectEffect picks from the fresh list using the autoFilter value just read, so the CMS
        // read has to come first.
        filterEffect = FilterEffect.selectEffect(filterEffects, autoFilter);
        clothesModel = ClothesModel.OriginClothesFactory.createOrigin();
        hairModel = HairModel.OriginHairFactory.createOrigin();
        smileModel = SmileModel.DefaultSmileFactory.createOrigin();
        template = TemplateModel.Factory.createOriginTemplate();
        dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();
        faceBeautyModel = FaceBeautyGroup.GroupLoader.getBeautyGroup().getModelList().get(0);
        faceBeautyGroup = FaceBeautyGroup.GroupLoader.getRetouchGroup();
        bgFilterModel = GradientBgModel.getDefault();
        PoseCalibFilter poseFilter = new PoseCalibFilter();
        poseFilter.setPoseCalib(false);
        poseCalibModel = poseFilter;
        GazeCalibFilter gazeFilter = new GazeCalibFilter();
        gazeFilter.setGazeCalib(false);
        gazeCalibModel = gazeFilter;
        EmoCalibFilter emoFilter = new EmoCalibFilter();
        emoFilter.setId("origin");
        emoCalibModel = emoFilter;
        QualifyCalibFilter qualifyFilter = new QualifyCalibFilter();
        qualifyFilter.setId("origin");
        qualifyCalibModel = qualifyFilter;
        HeadRatioCalibFilter headRatioFilter = new HeadRatioCalibFilter();
        headRatioFilter.setId("origin");
        headRatioCalib = headRatioFilter;
        this.extraInfo = null;
    }

    /**
     * Like resetForOrigin, except that auto filter is on when CMS has no value, the effects follow
     * CertConfig, and the background colour comes from the current photo size.
     */
    public void resetToDefaults() {
        String cmsAutoFilterResult = CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "1");
        autoFilter = "1".equals(cmsAutoFilterResult);
        filterEffects = FilterEffect.buildEffects(CertConfig.isNewCertServeEnabled());
        filterEffect = FilterEffect.selectEffect(filterEffects, autoFilter);
        clothesModel = ClothesModel.OriginClothesFactory.createOrigin();
        hairModel = HairModel.OriginHairFactory.createOrigin();
        smileModel = SmileModel.DefaultSmileFactory.createOrigin();
        template = TemplateModel.Factory.createOriginTemplate();
        faceBeautyModel = FaceBeautyGroup.GroupLoader.getBeautyGroup().getModelList().get(0);
        dravoLioModel = DravoLioModel.DravoLioModelFactory.createDefault();
        faceBeautyGroup = FaceBeautyGroup.GroupLoader.getRetouchGroup();
        // photoSize must be non-null here. The colour list is split on "、" and its first entry is
        // used, so "red、blue" gives "red". An empty list uses one string resource, while a list
        // made only of separators, such as "、、", splits to zero entries and uses the other.
        String colors = photoSize.sizeInfo.getColorList();
        String defaultValue;
        if (TextUtils.isEmpty(colors)) {
            defaultValue = ResourceUtil.getString(R.string.PhotoSizeModel_b2314e92);
        } else {
            String[] colorArray = colors.split("、");
            defaultValue = colorArray != null && colorArray.length != 0 ? colorArray[0] : ResourceUtil.getString(R.string.PhotoSizeModel_05609c6a);
        }
        this.bgFilterModel = GradientBgModel.parseFromColor(defaultValue);
        PoseCalibFilter poseFilter = new PoseCalibFilter();
        poseFilter.setPoseCalib(false);
        poseCalibModel = poseFilter;
        GazeCalibFilter gazeFilter = new GazeCalibFilter();
        gazeFilter.setGazeCalib(false);
        gazeCalibModel = gazeFilter;
        EmoCalibFilter emoFilter = new EmoCalibFilter();
        emoFilter.setId("origin");
        emoCalibModel = emoFilter;
        QualifyCalibFilter qualifyFilter = new QualifyCalibFilter();
        qualifyFilter.setId("origin");
        qualifyCalibModel = qualifyFilter;
        HeadRatioCalibFilter headRatioFilter = new HeadRatioCalibFilter();
        headRatioFilter.setId("origin");
        headRatioCalib = headRatioFilter;
        this.extraInfo = null;
    }

    public HeadRatioCalibFilter getHeadRatioCalib() {
        return headRatioCalib;
    }

    /**
     * Returns this for chaining. A null filter is stored as is, whereas applyParams would put the
     * origin default in its place.
     */
    public CertificateModel setHeadRatioCalib(HeadRatioCalibFilter headRatioCalib) {
        this.headRatioCalib = headRatioCalib;
        return this;
    }
}
