/*
 * Holds one CMS-configured tips dialog per tab id, with fastjson filling the public fields from
 * the cms_camera_tips_dialog configuration. getTipsConfig finds the entry for a tab. It keeps the
 * CMS list behind a static weak reference and fetches it again whenever that reference has been
 * cleared. getImgFromSample turns an entry into a sample image file, preferring a locally set path
 * and otherwise downloading sampleUrl through Glide. The remaining members are plain accessors,
 * and callers set lottieDir and the sample path.
 */
package com.alrivik.feature.study.main.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

@Keep
public class CameraTipsDialogModel extends BaseCMSBizData {

    private static final String RES_CODE = "cms_camera_tips_dialog";
    //资源下载路径
    String lottieDir;
    /**
     * Held weakly so the CMS list can be collected; getTipsConfig handles a cleared reference by
     * fetching again.
     */
    private static WeakReference<CMSMultiData<CameraTipsDialogModel>> sMultiDataConfig;
    /**
     * Local sample file path; when set, getImgFromSample uses it instead of downloading sampleUrl.
     */
    private String mSamplePath;

    @JSONField(name = "tabId")
    public String mTabId;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "deeplink")
    public String mClickAction;

    @JSONField(name = "lottie")
    public String mImgRes;

    @JSONField(name = "assetPath")
    public String mAssetPath;

    /**
     * dialog按钮文案
     */
    @JSONField(name = "btnTxt")
    public String btnTxt;

    /**
     * dialog样例图片地址
     */
    @JSONField(name = "sampleUrl")
    public String sampleUrl;

    @JSONField(name = "closeBtn")
    public String closeBtn;

    @JSONField(name = "showTipsBtn")
    public String showTipsBtn;

    /**
     * 样式信息,1为对话框样式
     */
    @JSONField(name = "dialogStyle")
    public String dialogStyle;

    /**
     * 展示次数
     */
    @JSONField(name = "showTimes")
    public int showTimes;

    @JSONField(name = "sampleRes")
    public String sampleRes;

    /**
     * Returns null for a null model or a failed download, showing a toast in the failure case. The
     * Glide get() call blocks the current thread until the file is ready.
     */
    public static File getImgFromSample(CameraTipsDialogModel m) {
        if (m == null) return null;
        if (!TextUtils.isEmpty(m.getSamplePath())) {
            return new File(m.getSamplePath());
        }
        File file = null;
        try {
            // Downloads at original size, skipping the memory cache and storing the resource on
            // disk; exceptions are swallowed and leave file null.
            file = Glide.with(AppContextHolder.getAppContext()).load(m.getSampleUrl())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
        }
        if (file == null) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CameraTipsDialogModel_53a586d2), 1);
            return null;
        }
        return file;
    }

    /**
     * tabId must be non-null, since it is the receiver of equals. If the list has duplicates, the
     * first entry whose tab id matches wins, and entries with a null tab id never match.
     */
    public static final CameraTipsDialogModel getTipsConfig(String tabId) {
        if (sMultiDataConfig == null) {
            sMultiDataConfig = new WeakReference<>(CMSService.getInstance().getMultiDataConfig(RES_CODE, CameraTipsDialogModel.class));
        }
        CMSMultiData<CameraTipsDialogModel> tipsDialogConfig = sMultiDataConfig.get();
        // The referent was cleared or the first fetch returned null, so CMS is asked again before
        // giving up.
        if (tipsDialogConfig == null) {
            sMultiDataConfig = new WeakReference<>(CMSService.getInstance().getMultiDataConfig(RES_CODE, CameraTipsDialogModel.class));
            tipsDialogConfig = sMultiDataConfig.get();
        }
        if (tipsDialogConfig == null) {
            return null;
        }
        List<CameraTipsDialogModel> models = tipsDialogConfig.getBizDataList();
        if (models == null) {
            return null;
        }
        for (CameraTipsDialogModel model : models) {
            if (tabId.equals(model.getTabId())) {
                return model;
            }
        }
        return null;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getClickAction() {
        return mClickAction;
    }

    public String getImgRes() {
        return mImgRes;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    public String getTabId() {
        return mTabId;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getCloseBtn(){
        return closeBtn;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public String getShowTipsBtn() {
        return showTipsBtn;
    }

    public boolean isShowTipsBtn() {
        return false;
    }

    public void setSampleImagePath(String f) {
        mSamplePath = f;
    }

    public String getSamplePath() {
        return mSamplePath;
    }

    public void setTabId(String tabId) {
        this.mTabId = tabId;
    }

    public void setImgRes(String imgRes) {
        mImgRes = imgRes;
    }

    public void setAssetPath(String assetPath) {
        this.mAssetPath = assetPath;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setShowTipsBtn(String showTipsBtn) {
        this.showTipsBtn = showTipsBtn;
    }

    public void setClickAction(String clickAction) {
        this.mClickAction = clickAction;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setCloseBtn(String closeBtn) {
        this.closeBtn = closeBtn;
    }

    /**
     * True only for exactly the string 1; null, empty or any other value means non-dialog style.
     */
    public boolean isDialogStyle(){
        return !TextUtils.isEmpty(dialogStyle) && TextUtils.equals("1", dialogStyle);
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public String getLottieDir() {
        return lottieDir;
    }

    public void setLottieDir(String lottieDir) {
        this.lottieDir = lottieDir;
    }
}
