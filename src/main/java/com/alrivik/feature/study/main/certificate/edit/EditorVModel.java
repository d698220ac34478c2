/*
 * Holds the LiveData channels through which the certificate edit window, its listeners and its
 * export tasks share state. Each listener fetches this object with
 * CertificateEditWindow.getEditorViewModel and writes to one channel. EventLiveData channels are
 * fed with setEvent or postEvent, and MutableLiveData channels with setValue or postValue. Several
 * getters are aliases that return the same channel, so a write through one name reaches observers
 * of every alias. Apart from the paramsReady flag, all state lives in channels created with the
 * instance and never replaced by this class.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FallbackLiveData;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;

public class EditorVModel {
    /**
     * Current certificate model, returned by getStateD, getCertificateLiveData,
     * getCertificateState and getModelData, and read by getPhotoSize.
     */
    private final FallbackLiveData<CertificateModel> stateD = new FallbackLiveData<>();
    private final FallbackLiveData<Integer> intState = new FallbackLiveData<>();
    private final EventLiveData<Boolean> stateIa = new EventLiveData<>();
    private final EventLiveData<Boolean> stateNa = new EventLiveData<>();
    /**
     * Set to true by an export task when the shared pending count drops to zero, that is, after
     * the last export file has been added.
     */
    private final EventLiveData<Boolean> resultFlag = new EventLiveData<>();
    /**
     * True from the start to the end of a beauty-slider drag, as set by BeautyMenuListener.
     */
    private final EventLiveData<Boolean> exporting = new EventLiveData<>();
    /**
     * eventA is returned by getActionEvent. eventF and eventU, of the same type, are returned by
     * getEventF and getEventU.
     */
    private final EventLiveData<ActionContract.ActionParams2> eventA = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> eventF = new EventLiveData<>();
    private final EventLiveData<Boolean> stateI = new EventLiveData<>();
    private final EventLiveData<Boolean> stateJ = new EventLiveData<>();
    private final EventLiveData<Integer> indexLive = new EventLiveData<>();
    /**
     * Beauty slider position as (value, step), from BeautyMenuListener.onEffectValueChanged.
     */
    private final EventLiveData<Pair<Integer, Integer>> rangeLive = new EventLiveData<>();
    /**
     * Exposed as getCropPassData; starts at false rather than null.
     */
    private final MutableLiveData<Boolean> boolG = new MutableLiveData<>(false);
    /**
     * Exposed as getBoolLiveDataO. It starts false, and LayerRenderCallback posts true once the
     * renderer and the photo editor are ready.
     */
    private final MutableLiveData<Boolean> boolO = new MutableLiveData<>(false);
    /**
     * Selected photo size. PhotoSizeSelectListener compares a tapped size with this value by
     * reference and skips a repeat.
     */
    private final FallbackLiveData<PhotoSizeModel> photoSizeState = new FallbackLiveData<>();
    /**
     * Export outcome as (result type, export type).
     */
    private final EventLiveData<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> exportResult = new EventLiveData<>();
    /**
     * Beauty parameters, also returned by getBeautyParamsLiveData.
     */
    private final FallbackLiveData<FaceBeautifyParams> layerState = new FallbackLiveData<>();

    /**
     * Event channels for smile, template, clothes and hair. Each has a MutableLiveData of the same
     * type below (getSmileLiveData, getTemplateLiveData and so on) that keeps the last value for
     * getValue.
     */
    private EventLiveData<Boolean> stateN = new EventLiveData<>();
    private EventLiveData<SmileModel> smileState = new EventLiveData<>();
    private EventLiveData<TemplateModel> templateState = new EventLiveData<>();
    private EventLiveData<ClothesModel> clothesState = new EventLiveData<>();
    private EventLiveData<HairModel> hairState = new EventLiveData<>();
    private EventLiveData<ActionContract.ActionParams2> eventU = new EventLiveData<>();

    private MutableLiveData<GradientBgModel> gradientBg = new MutableLiveData<>();
    /**
     * Loading flag, set to true by ClickActionListener with setValue and by
     * PhotoSizeSelectListener with postValue; null until the first write.
     */
    private MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
    private MutableLiveData<ClothesModel> clothesLive = new MutableLiveData<>();
    private MutableLiveData<HairModel> hairLive = new MutableLiveData<>();
    private MutableLiveData<SmileModel> smileLive = new MutableLiveData<>();
    private MutableLiveData<TemplateModel> templateLive = new MutableLiveData<>();
    /**
     * Pose and gaze filters sent together; the same types also have their own channels, liveDataY
     * and liveDataZ.
     */
    private MutableLiveData<Pair<PoseCalibFilter, GazeCalibFilter>> pairLive = new MutableLiveData<>();
    /**
     * liveDataY backs getPoseLiveData and liveDataZ backs getGazeLiveData.
     */
    private MutableLiveData<PoseCalibFilter> liveDataY = new MutableLiveData<>();
    private MutableLiveData<GazeCalibFilter> liveDataZ = new MutableLiveData<>();
    /**
     * modelA backs getEmoLiveData, liveDataC backs getHeadRatioLiveData and liveDataB backs
     * getQualifyLiveData.
     */
    private MutableLiveData<EmoCalibFilter> modelA = new MutableLiveData<>();
    private MutableLiveData<HeadRatioCalibFilter> liveDataC = new MutableLiveData<>();
    private MutableLiveData<QualifyCalibFilter> liveDataB = new MutableLiveData<>();
    /**
     * Starts with the string "imageFaceBeauty", not null.
     */
    private MutableLiveData<String> titleLive = new MutableLiveData<>("imageFaceBeauty");
    /**
     * faceBeautyW receives the selected model and faceBeautyX the changed one, both posted by
     * FaceBeautyCallbackAdapter.
     */
    private MutableLiveData<FaceBeautyModel> faceBeautyW = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> faceBeautyX = new MutableLiveData<>();
    /**
     * Colour model picked in the DravoLio adapter, posted by DravoLioCallbackAdapter.
     */
    private MutableLiveData<DravoLioModel> dravoLioLive = new MutableLiveData<>();
    /**
     * Filter and its strength, exposed by getFilterLiveData and getStrengthLiveData; both are null
     * until the first write.
     */
    private MutableLiveData<FilterEffect> filter = new MutableLiveData<>();
    private MutableLiveData<Float> strength = new MutableLiveData<>();

    /**
     * A plain field, not a channel: changing it notifies no observer, so readers have to call
     * isParamsReady.
     */
    private boolean paramsReady;

    /** Channels the edit windows and their managers name that have no other name here. */
    private final EventLiveData<Boolean> backEvent = new EventLiveData<>();
    /**
     * Null until a colour is first chosen; no default is set.
     */
    private final MutableLiveData<Integer> bgColorLiveData = new MutableLiveData<>();
    private final EventLiveData<ActionContract.UIAction> cropEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> editClickEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> saveClickEvent = new EventLiveData<>();
    /**
     * Starts at false. It is also returned by getMirrorLiveData, so flip and mirror observers see
     * the same value.
     */
    private final MutableLiveData<Boolean> flipLiveData = new MutableLiveData<>(false);
    private final EventLiveData<Boolean> processingState = new EventLiveData<>();
    /**
     * Null until first set, so a read before that gives null, not false.
     */
    private final MutableLiveData<Boolean> memberState = new MutableLiveData<>();
    private final EventLiveData<Boolean> originPreviewEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> exportDone = new MutableLiveData<>();
    private final EventLiveData<Boolean> seekbarIdleState = new EventLiveData<>();
    /**
     * Starts at false, so a read before any touch means no comparison.
     */
    private final MutableLiveData<Boolean> compareLiveData = new MutableLiveData<>(false);

    public EditorVModel() {
        // These instances are created but never stored.
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
    }

    public enum MIX_MODE {
        BITMAP_MIX,
        QRENDER_MIX
    }

    /** Back tap of the edit window (true: back to the camera home). */
    public EventLiveData<Boolean> getBackEvent() {
        return backEvent;
    }

    /** Background colour chosen for the photo. */
    public MutableLiveData<Integer> getBgColorLiveData() {
        return bgColorLiveData;
    }

    /** Crop tap of the edit window. */
    public EventLiveData<ActionContract.UIAction> getCropEvent() {
        return cropEvent;
    }

    public EventLiveData<Boolean> getEditClickEvent() {
        return editClickEvent;
    }

    public EventLiveData<Boolean> getSaveClickEvent() {
        return saveClickEvent;
    }

    /** Whether the photo is mirrored (flipped horizontally). */
    public MutableLiveData<Boolean> getFlipLiveData() {
        return flipLiveData;
    }

    /** Same as getFlipLiveData, the name the stats read. */
    public MutableLiveData<Boolean> getMirrorLiveData() {
        return flipLiveData;
    }

    public EventLiveData<Boolean> getProcessingState() {
        return processingState;
    }

    /** Whether the user is a member (the page then allows screenshots). */
    public MutableLiveData<Boolean> getMemberState() {
        return memberState;
    }

    /** True: preview the original (default filter); false: back to the current filter. */
    public EventLiveData<Boolean> getOriginPreviewEvent() {
        return originPreviewEvent;
    }

    /** Set once the selfie export has written its files. */
    public MutableLiveData<Boolean> getExportDone() {
        return exportDone;
    }

    /** False while the filter strength slider is dragged, true once released. */
    public EventLiveData<Boolean> getSeekbarIdleState() {
        return seekbarIdleState;
    }

    /** True while the filter slider is touched (compare against the original). */
    public MutableLiveData<Boolean> getCompareLiveData() {
        return compareLiveData;
    }

    public FallbackLiveData<FaceBeautifyParams> getLayerState() {
        return layerState;
    }

    /**
     * Alias of getLayerState: both return layerState.
     */
    public FallbackLiveData<FaceBeautifyParams> getBeautyParamsLiveData() {
        return layerState;
    }

    public EventLiveData<Boolean> getExportingLiveData() {
        return exporting;
    }

    public EventLiveData<ActionContract.ActionParams2> getActionEvent() {
        return eventA;
    }

    public EventLiveData<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> getExportResultLiveData() {
        return exportResult;
    }

    /**
     * Observers learn here that every pending export task has finished; see resultFlag.
     */
    public EventLiveData<Boolean> getResultFlag() {
        return resultFlag;
    }


    public MutableLiveData<FilterEffect> getFilterLiveData() {
        return filter;
    }


    public MutableLiveData<Float> getStrengthLiveData() {
        return strength;
    }


    /**
     * Backed by boolG. getCropPassEvent is a separate event channel (stateI).
     */
    public MutableLiveData<Boolean> getCropPassData() {
        return boolG;
    }

    public MutableLiveData<Boolean> getBoolLiveDataO() {
        return boolO;
    }

    /**
     * Backed by stateI, an event channel, unlike the state returned by getCropPassData.
     */
    public EventLiveData<Boolean> getCropPassEvent() {
        return stateI;
    }

    public EventLiveData<Boolean> getStateJ() {
        return stateJ;
    }

    public EventLiveData<ClothesModel> getClothesState() {
        return clothesState;
    }

    public EventLiveData<HairModel> getHairState() {
        return hairState;
    }

    public EventLiveData<Boolean> getStateN() {
        return stateN;
    }

    public EventLiveData<SmileModel> getSmileState() {
        return smileState;
    }

    public EventLiveData<TemplateModel> getTemplateState() {
        return templateState;
    }

    public boolean isParamsReady() {
        return paramsReady;
    }

    public void setParamsReady(boolean paramsReady) {
        this.paramsReady = paramsReady;
    }

    public FallbackLiveData<Integer> getIntState() {
        return intState;
    }

    public FallbackLiveData<CertificateModel> getStateD() {
        return stateD;
    }

    /**
     * getStateD, getCertificateState and getModelData all resolve to this same channel.
     */
    public FallbackLiveData<CertificateModel> getCertificateLiveData() {
        return stateD;
    }

    public FallbackLiveData<CertificateModel> getCertificateState() {
        return getCertificateLiveData();
    }

    public FallbackLiveData<CertificateModel> getModelData() {
        return getCertificateLiveData();
    }

    public MutableLiveData<GradientBgModel> getGradientBgLiveData() {
        return gradientBg;
    }

    public MutableLiveData<Pair<PoseCalibFilter, GazeCalibFilter>> getPairLiveData() {
        return pairLive;
    }

    public MutableLiveData<ClothesModel> getClothesLiveData() {
        return clothesLive;
    }

    public MutableLiveData<DravoLioModel> getDravoLioLiveData() {
        return dravoLioLive;
    }


    public MutableLiveData<EmoCalibFilter> getEmoLiveData() {
        return modelA;
    }

    public MutableLiveData<FaceBeautyModel> getFaceBeautyLiveDataW() {
        return faceBeautyW;
    }

    public MutableLiveData<FaceBeautyModel> getFaceBeautyLiveDataX() {
        return faceBeautyX;
    }

    public MutableLiveData<GazeCalibFilter> getGazeLiveData() {
        return liveDataZ;
    }

    public MutableLiveData<HairModel> getHairLiveData() {
        return hairLive;
    }

    public MutableLiveData<HeadRatioCalibFilter> getHeadRatioLiveData() {
        return liveDataC;
    }

    public EventLiveData<Boolean> getStateNa() {
        return stateNa;
    }

    public MutableLiveData<PoseCalibFilter> getPoseLiveData() {
        return liveDataY;
    }


    public MutableLiveData<QualifyCalibFilter> getQualifyLiveData() {
        return liveDataB;
    }

    public MutableLiveData<SmileModel> getSmileLiveData() {
        return smileLive;
    }

    public MutableLiveData<TemplateModel> getTemplateLiveData() {
        return templateLive;
    }

    public EventLiveData<Boolean> getStateIa() {
        return stateIa;
    }

    public EventLiveData<ActionContract.ActionParams2> getEventU() {
        return eventU;
    }

    public EventLiveData<ActionContract.ActionParams2> getEventF() {
        return eventF;
    }

    /**
     * Reads the size from the current certificate model, not from getPhotoSizeState, so the two
     * can differ. A model must already be in stateD before this is called.
     */
    public PhotoSizeModel getPhotoSize() {
        return stateD.getValue().getPhotoSize();
    }

    public FallbackLiveData<PhotoSizeModel> getPhotoSizeState() {
        return photoSizeState;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLive;
    }

    /**
     * Writers use both setValue and postValue. A posted value is applied on the main thread later
     * and so replaces any setValue made in between.
     */
    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLive;
    }

    public EventLiveData<Integer> getIndexLiveData() {
        return indexLive;
    }

    /**
     * Pairs are (value, step) as packed by BeautyMenuListener.
     */
    public EventLiveData<Pair<Integer, Integer>> getRangeLiveData() {
        return rangeLive;
    }
}
