/*
 * Finds a poster for a licence id, emitted as a file path through an Observable. It first asks
 * LicenseItemCMSData, and if that returns null it searches its own "camera_license_poster_list"
 * CMS entries. A lottie pack is unzipped asynchronously; a plain image path is emitted at once.
 * Null means no poster could be found.
 */
package com.alrivik.feature.study.main.license;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import app.torlenia.CmsPackUnzipper;

import app.cms6.CmsQueryBuilder;

import io.reactivex.Observable;

import java.io.File;

public class LicensePoster extends BaseCMSBizData {
    @JSONField(name = "licenseId")
    public String mLicenseId;

    @JSONField(name = "image")
    public String mImage;

    @JSONField(name = "lottie")
    public String mLottie;
    /**
     * Created on the first call that reaches the fallback list, then reused.
     */
    private static CmsQueryBuilder<LicensePoster> sCmsCacheModel;

    public String getLicenseId() {
        return mLicenseId;
    }

    public String getImage() {
        return mImage;
    }

    public String getLottie() {
        return mLottie;
    }

    // Prefers the poster configured in the license list, then falls back to the poster list
    public static Observable<String> getPoster(String licenseId) {
        Observable<String> posterFromOldCMS = LicenseItemCMSData.getPoster(licenseId);
        if (posterFromOldCMS != null) {
            return posterFromOldCMS;
        }
        if (sCmsCacheModel == null) {
            sCmsCacheModel = new CmsQueryBuilder<>("camera_license_poster_list", LicensePoster.class);
        }
        CMSMultiData<LicensePoster> cmsMultiData = sCmsCacheModel.getCmsData();
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().size() == 0) {
            return null;
        }
        // A matching entry whose lottie and image are both empty does not end the search; later
        // entries with the same id are still checked.
        for (LicensePoster poster : cmsMultiData.getBizDataList()) {
            if (TextUtils.equals(poster.getLicenseId(), licenseId)) {
                if (!TextUtils.isEmpty(poster.getLottie())) {
                    return new CmsPackUnzipper("camera_license_poster_list").unzipToSiblingDirAsync(cmsMultiData, poster.getLottie());
                }
                if (!TextUtils.isEmpty(poster.getImage())) {
                    return Observable.just(cmsMultiData.getTorleNiaSavePath() + File.separator + poster.getImage());
                }
            }
        }
        return null;
    }

    public void setLicenseId(String mLicenseId) {
        this.mLicenseId = mLicenseId;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setLottie(String mLottie) {
        this.mLottie = mLottie;
    }
}
