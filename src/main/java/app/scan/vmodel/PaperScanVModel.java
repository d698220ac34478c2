/*
 * Keeps the state of a multi-page paper scan: the shot count, the image limit, a pending result
 * with its image list, and LiveData for preview, mode, detection and actions. Images are added
 * only in continuous mode and collect in one PaperResultData, which is published when a caller
 * asks or on clear. The limit comes from CMS config at construction, can only be lowered, and can
 * be overridden per tab through a map keyed by the current tab's unique id.
 */
package app.scan.vmodel;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.context2.Logger2;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.testpaper.TestPaperVModel;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.ucweb.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class PaperScanVModel implements ArStudyCallbacks {
    private static final String TAG = "PaperScanningVModel";


    //预览前记录的bitmap
    private Bitmap mCachePreviewBitmap;

    private int mShootImageCount;

    /**
     * 默认最大图片数量
     */
    private int mMaxImageCount = -1;

    /**
     * 不同tab可动态配置图片数量
     */
    private Map<String,Integer> mMaxImageCountMap = new HashMap<>();

    /**
     * 连拍
     */
    private final MutableLiveData<Boolean> mContinuousMode = new MutableLiveData<>(false);

    /**
     * 页面预览
     */
    private final MutableLiveData<PaperImageInfo> mPaperPreview = new MutableLiveData<>();

    /**
     * 结果数据
     */
    private final MutableLiveData<PaperResultData> mPaperResult = new MutableLiveData<>();

    /**
     * 页面预览状态
     */
    private final MutableLiveData<Boolean> mPaperPreviewState = new MutableLiveData<>(false);

    private final EventLiveData<ActionContract.ActionParams2> mBackAction = new EventLiveData<>();

    private final MutableLiveData<ActionContract.ActionParams2> mBackConfirmAction = new MutableLiveData<>();
    /**
     * 结果
     */
    private final EventLiveData<ActionContract.ActionParams2> mPaperResultAction = new EventLiveData<>();

    private final MutableLiveData<TestPaperVModel.PaperStateHolder> mDetectState = new MutableLiveData<>(new TestPaperVModel.PaperStateHolder());

    private final MutableLiveData<Boolean> mTakingPhotoState = new MutableLiveData<>(false);

    private final MutableLiveData<Boolean> mPreviewModeState = new MutableLiveData<>(false);

    private MutableLiveData<NorsaNixID> mCurrentTabData;

    /**
     * 当前结果数据（可能尚未发布）
     */
    private PaperResultData mPendingResult;


    public PaperScanVModel() {
        mMaxImageCount = loadMaxImageCount();
    }

    /**
     * Picks the result to extend: the published value first, otherwise the unpublished pending
     * one, otherwise a new result whose session has fullUpdate 1 and tabName scan_document. A null
     * data part is filled in, and the choice is stored as pending so that later unpublished adds
     * go to the same object.
     */
    private synchronized PaperResultData getOrCreateResult() {
        PaperResultData result = mPaperResult.getValue();
        if (result == null) {
            result = mPendingResult;
        }
        if (result == null) {
            result = new PaperResultData();
            PaperResultData.Session session = new PaperResultData.Session();
            session.fullUpdate = 1;
            session.tabName = "scan_document";
            result.setSession(session);
        }
        if (result.getData() == null) {
            result.setData(new PaperResultData.Data());
        }
        mPendingResult = result;
        return result;
    }

    /**
     * The CMS key depends on the process bitness. 64-bit reads cd_doc_max_image_num with default
     * 500 passed to parseIntOrDefault; 32-bit reads cd_doc_max_image_num_32 with default 99.
     */
    public static int loadMaxImageCount() {
        if (SystemUtil.is64Bit()) {
            final String maxImgCountStr = CMSService.getInstance().getParamConfig("cd_doc_max_image_num", null);
            return StringUtils2.parseIntOrDefault(maxImgCountStr, 500);
        }
        final String maxImgCountStr = CMSService.getInstance().getParamConfig("cd_doc_max_image_num_32", null);
        return StringUtils2.parseIntOrDefault(maxImgCountStr, 99);
    }

    /**
     * Overrides the limit for one tab id; getMaxImageCount prefers this over the global limit
     * while that tab is current.
     */
    public void setTabMaxImageCount(String uniqueTabTag, int maxImgCount){
        mMaxImageCountMap.put(uniqueTabTag,maxImgCount);
    }



    /**
     * Can only lower the global limit. With a limit of 500, passing 30 leaves 30, and a later 200
     * keeps 30. Negative values are ignored, and per-tab overrides are not affected.
     */
    public void limitMaxImageCount(@IntRange(from = 0L, to = 99) int maxImgCount) {
        if (maxImgCount < 0) {
            return;
        }
        mMaxImageCount = Math.min(maxImgCount, mMaxImageCount);
    }

    public synchronized void addImage(@NonNull PaperImageInfo uploadImageInfo, boolean requesPublish) {
        Logger2.checkNotNull(uploadImageInfo);
        uploadImageInfo.toString();

        // Null and false both return here, so the image is dropped unless continuous mode is on.
        if (mContinuousMode.getValue() != Boolean.TRUE) {
            return;
        }

        PaperResultData result = getOrCreateResult();
        result.getData().imgs.add(uploadImageInfo);
        // Without publishing, the image still sits in the pending result and appears at the next
        // publish.
        if (requesPublish) {
            mPaperResult.postValue(result);
        }
    }

    public synchronized void addShootCount(int count) {
        mShootImageCount += count;
    }

    @Override
    public void onDestroy() {
        mCachePreviewBitmap = null;
    }

    public MutableLiveData<ActionContract.ActionParams2> getBackConfirmAction() {
        return mBackConfirmAction;
    }

    public MutableLiveData<Boolean> getContinuousMode() {
        return mContinuousMode;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    public int getMaxImageCount() {
        String uniqueTabTag = "";
        if(mCurrentTabData != null && mCurrentTabData.getValue() != null){
            uniqueTabTag = mCurrentTabData.getValue().getUniqueTabId();
        }

        // A blank tag, or one with no entry in the map, falls through to the global limit.
        if(!StringUtils2.isBlank(uniqueTabTag)){
            if(mMaxImageCountMap.containsKey(uniqueTabTag)){
                return mMaxImageCountMap.get(uniqueTabTag);
            }
        }
        return mMaxImageCount;
    }

    public MutableLiveData<PaperImageInfo> getPaperPreview() {
        return mPaperPreview;
    }

    public MutableLiveData<Boolean> getPaperPreviewState() {
        return mPaperPreviewState;
    }

    @Override
    public void onPause() {

    }

    public MutableLiveData<PaperResultData> getPaperResult() {
        return mPaperResult;
    }

    public EventLiveData<ActionContract.ActionParams2> getPaperResultAction() {
        return mPaperResultAction;
    }

    /**
     * The result is not clamped: with a limit of 99 and 3 shots it returns 96, and it goes
     * negative once the shot count exceeds the limit.
     */
    public int getRemainingImageCount() {
        return getMaxImageCount() - mShootImageCount;
    }

    public synchronized int getShootImageCount() {
        return mShootImageCount;
    }

    public MutableLiveData<Boolean> getTakingPhotoState() {
        return mTakingPhotoState;
    }

    public synchronized void clearImages() {
        // Only the pending result is cleared. Because getOrCreateResult always stores its choice
        // there, this covers any result built through addImage. The emptied result is republished
        // so observers see an empty list.
        PaperResultData result = mPendingResult;
        if (result != null && result.getData() != null) {
            result.getData().imgs.clear();
            mPaperResult.postValue(result);
        }
        mShootImageCount = 0;
    }

    public synchronized void resetShootCount() {
        mShootImageCount = 0;
    }

    /**
     * Hands the bitmap over once: the field is cleared, so a second call returns null until
     * setCachePreviewBitmap runs again.
     */
    public Bitmap takeCachePreviewBitmap(){
        Bitmap bitmap = mCachePreviewBitmap;
        mCachePreviewBitmap = null;
        return bitmap;
    }

    public void setCachePreviewBitmap(Bitmap cachePreviewBitmap) {
        mCachePreviewBitmap = cachePreviewBitmap;
    }

    public void setCurrentTab(MutableLiveData<NorsaNixID> mCurrentTabData) {
        this.mCurrentTabData = mCurrentTabData;
    }
}
