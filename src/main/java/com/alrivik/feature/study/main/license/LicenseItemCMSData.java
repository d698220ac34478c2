/*
 * Reads the "camera_license_list" CMS entries and answers questions about one licence id. These
 * include its typesets, corner radius, multi-page mode, poster and the shared all-list config.
 * transCMSToLicenseType turns the entries into LicenseType objects: it resolves icon and step
 * images against the CMS save path and takes the OCR item from a built-in type with the same id.
 * All static helpers share one lazily created query builder. Most helpers start with
 * getLicenseData, which returns the first entry whose id matches, or null when there is none.
 */
package com.alrivik.feature.study.main.license;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.main.license.view.ImageLicenseView;
import com.alrivik.feature.study.main.license.view.LicenseOcrItem;
import com.alrivik.ui.resource.ResourceUtil;

import app.torlenia.CmsPackUnzipper;

import app.cms6.CmsQueryBuilder;

import app.license.genre.GenreDefaults;

import app.file2.FileUtils3;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LicenseItemCMSData extends BaseCMSBizData {

    /**
     * Id of the special entry that names the all-list config file instead of a licence to scan.
     */
    public static final String ALL_LICENSE_ID = "all";

    @JSONField(name = "licenseId")
    public String mLicenseId;

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "icon")
    public String mIcon;

    @JSONField(name = "image")
    public String mImage;

    /**
     * Zero means the licence is scanned page by page; see isMultiPageMode.
     */
    @JSONField(name = "stepCount")
    public int mStepCount;

    /**
     * Returned by getRoundRadiusRatio; any value above zero makes isRoundLicense true.
     */
    @JSONField(name = "radius")
    public float mRadius;

    @JSONField(name = "realWidth")
    public float mRealWidth;

    @JSONField(name = "realHeight")
    public float mRealHeight;

    @JSONField(name = "lottie")
    public String mLottie;

    @JSONField(name = "stepList")
    public List<StepData> mStepList;

    /**
     * A file name relative to the CMS save path, read as text by getAllLicenseConfig.
     */
    @JSONField(name = "allListConfig")
    public String mAllListConfig;

    @JSONField(name = "defaultTypeset")
    public String mDefaultTypeset;

    /**
     * With more than one entry the user may switch typesets; see canChangeTypeset.
     */
    @JSONField(name = "typeset")
    public List<String> mTypeset;

    @JSONField(name = "select")
    public String mSelect;

    /**
     * Created on first use by getLicenseData or getLicenseList. transCMSToLicenseType reads it
     * without creating it, so one of those two must have run first.
     */
    private static CmsQueryBuilder<LicenseItemCMSData> sCmsCacheModel;

    public String getLicenseId() {
        return mLicenseId;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getImage() {
        return mImage;
    }

    public int getStepCount() {
        return mStepCount;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getRealWidth() {
        return mRealWidth;
    }

    public float getRealHeight() {
        return mRealHeight;
    }

    public String getLottie() {
        return mLottie;
    }

    public List<StepData> getStepList() {
        return mStepList;
    }

    public void setLicenseId(String mLicenseId) {
        this.mLicenseId = mLicenseId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setStepCount(int mStepCount) {
        this.mStepCount = mStepCount;
    }

    public void setRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    public void setRealWidth(float mRealWidth) {
        this.mRealWidth = mRealWidth;
    }

    public void setRealHeight(float mRealHeight) {
        this.mRealHeight = mRealHeight;
    }

    public void setLottie(String mLottie) {
        this.mLottie = mLottie;
    }

    public void setStepList(List<StepData> mStepList) {
        this.mStepList = mStepList;
    }

    public static boolean hasAllLicenseConfig() {
        return getLicenseData(ALL_LICENSE_ID) != null;
    }

    public String getAllListConfig() {
        return mAllListConfig;
    }

    public void setAllListConfig(String mAllListConfig) {
        this.mAllListConfig = mAllListConfig;
    }

    /**
     * Returns null for null or empty input. Null entries and null steps are skipped, so the result
     * can be shorter than the input.
     */
    public static List<LicenseType> transCMSToLicenseType(List<LicenseItemCMSData> cmsData) {
        if (cmsData == null || cmsData.isEmpty()) {
            return null;
        }
        CMSMultiData cmsMultiData = sCmsCacheModel.getCmsData();
        ArrayList<LicenseType> licenseTypes = new ArrayList<>();
        for (LicenseItemCMSData data : cmsData) {
            if (data == null) {
                continue;
            }
            // Image paths are joined to the CMS save path, so save path "/d" and icon "a.png" give
            // "/d/a.png".
            LicenseUIData uiData = new LicenseUIData(data.mName, cmsMultiData.getTorleNiaSavePath() + File.separator + data.getIcon(), data.mRealWidth, data.mRealHeight);
            LicenseType.ScanStepList stepList = new LicenseType.ScanStepList();
            for (StepData stepData : data.mStepList) {
                if (stepData == null) {
                    continue;
                }
                LicenseType.ScanGuide guide = new LicenseType.ScanGuide("");
                guide.setHint(stepData.mTip);
                guide.setTip(cmsMultiData.getTorleNiaSavePath() + File.separator + stepData.mImage);
                // The step's margin is read as dp and converted to pixels for the guide's corner
                // radius.
                guide.setCornerRadius(ResourceUtil.dpToPx(stepData.mMargin));
                // The guide's aspect ratio is realWidth divided by realHeight, so 90 by 60 gives
                // 1.5.
                LicenseType.ScanStepConfig stepConfig = new LicenseType.ScanStepConfig(ImageLicenseView::new, guide, data.mRealWidth / data.mRealHeight);
                stepConfig.setAutoAdvance(true);
                stepList.addStep(stepConfig);
            }
            // The built-in type with the same id supplies the OCR config, otherwise the default one is used
            LicenseOcrItem licenseOcrItem = null;
            // The loop does not stop at a match, so if several built-in types share the id, the
            // last one supplies the OCR item.
            for (LicenseType type : GenreDefaults.getDefaultTypes()) {
                if (TextUtils.equals(data.getLicenseId(), type.getName())) {
                    licenseOcrItem = type.getPelreTo();
                }
            }
            if (licenseOcrItem == null) {
                licenseOcrItem = GenreDefaults.getDefaultOcrItem();
            }
            // Only the exact string "1" turns on the flag passed to LicenseType; a null or any
            // other select value turns it off.
            LicenseType licenseType = new LicenseType(data.mLicenseId, uiData, stepList, "1".equals(data.mSelect), licenseOcrItem);
            licenseTypes.add(licenseType);
        }
        return licenseTypes;
    }

    public static String getDefaultTypeset(String licenseId) {
       LicenseItemCMSData data = getLicenseData(licenseId);
       if (data == null) {
           return null;
       }
       return data.mDefaultTypeset;
    }

    public static List<String> getSupportTypeset(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return null;
        }
        return data.mTypeset;
    }

    /**
     * True only when the entry exists and lists at least two typesets.
     */
    public static boolean canChangeTypeset(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return false;
        }
        if (data.mTypeset != null && data.mTypeset.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to a fixed ratio when no entry exists. An entry with radius 0 returns 0, not the
     * fallback.
     */
    public static float getRoundRadiusRatio(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return 0.037149534F;
        }
        return data.mRadius;
    }

    public static boolean isRoundLicense(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return false;
        }
        return data.mRadius > 0;
    }

    /**
     * Returns null when the "all" entry is missing, when the file at the save path does not exist,
     * or when reading it throws IOException.
     */
    public static String getAllLicenseConfig() {
        LicenseItemCMSData data = getLicenseData(ALL_LICENSE_ID);
        if (data == null) {
            return null;
        }
        String path = sCmsCacheModel.getCmsData().getTorleNiaSavePath() + File.separator + data.getAllListConfig();
        if (!FileUtils3.exists(path)) {
            return null;
        }
        try {
            return FileUtils3.readText(new File(path));
        } catch (IOException e) {
        }
        return null;
    }

    // A step count of zero marks a license scanned page by page
    public static boolean isMultiPageMode(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return false;
        }
        return data.mStepCount == 0;
    }

    /**
     * Compares ids with TextUtils.equals, so a null id matches an entry whose licenseId is also
     * null. An empty or missing CMS list returns null.
     */
    public static LicenseItemCMSData getLicenseData(String licenseId) {
        if (sCmsCacheModel == null) {
            sCmsCacheModel = new CmsQueryBuilder<>("camera_license_list", LicenseItemCMSData.class);
        }
        CMSData<LicenseItemCMSData> licenseList = sCmsCacheModel.getCmsData();
        if (licenseList == null || licenseList.getBizDataList() == null || licenseList.getBizDataList().size() == 0) {
            return null;
        }
        for (LicenseItemCMSData data : licenseList.getBizDataList()) {
            if (TextUtils.equals(data.getLicenseId(), licenseId)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the CMS data has no entries.
     */
    public static List<LicenseItemCMSData> getLicenseList() {
        if (sCmsCacheModel == null) {
            sCmsCacheModel = new CmsQueryBuilder<>("camera_license_list", LicenseItemCMSData.class);
        }
        CMSData<LicenseItemCMSData> licenseList = sCmsCacheModel.getCmsData();
        if (licenseList == null || licenseList.getBizDataList() == null || licenseList.getBizDataList().size() == 0) {
            return null;
        }
        return licenseList.getBizDataList();
    }

    /**
     * A lottie pack takes precedence: it is unzipped asynchronously and its path emitted.
     * Otherwise the image path is emitted at once. Returns null when the id is unknown or both
     * fields are empty.
     */
    public static Observable<String> getPoster(String licenseId) {
        LicenseItemCMSData data = getLicenseData(licenseId);
        if (data == null) {
            return null;
        }
        CMSMultiData cmsMultiData = sCmsCacheModel.getCmsData();
        if (!TextUtils.isEmpty(data.getLottie())) {
            return new CmsPackUnzipper("camera_license_poster_list").unzipToSiblingDirAsync(cmsMultiData, data.getLottie());
        }
        if (!TextUtils.isEmpty(data.getImage())) {
            return Observable.just(cmsMultiData.getTorleNiaSavePath() + File.separator + data.getImage());
        }
        return null;
    }

    /**
     * One scan step: hint text, a guide image relative to the save path, and a margin in dp.
     */
    public static class StepData {
        @JSONField(name = "tip")
        public String mTip;

        @JSONField(name = "image")
        public String mImage;

        @JSONField(name = "margin")
        public int mMargin;
    }
}
