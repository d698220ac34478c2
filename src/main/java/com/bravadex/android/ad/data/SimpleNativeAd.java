/*
 * Provides an INativeAd whose every method returns a fixed empty value: false, 0, null,
 * AdnType.none, or an empty string from getRequestId. It has no fields, so all instances behave
 * alike, and nothing can be set on them.
 */
package com.bravadex.android.ad.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.export.INativeAd;

import java.util.List;

public class SimpleNativeAd implements INativeAd {
    @Override
    public boolean isNeedCheckSupportAlpha() {
        return false;
    }

    /**
     * Returns an empty string rather than null, unlike the other String getters here, so callers
     * that append or compare it do not receive null.
     */
    @Override
    public String getRequestId() {
        return "";
    }

    @Override
    public AdApkInfo getAdApkInfo() {
        return null;
    }

    @Override
    public boolean isHasAdContainerLogo() {
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * The container and both views are null, so callers that attach or measure them have to check
     * for null first.
     */
    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getAppLogoUrl() {
        return null;
    }

    @Override
    public String getClkUrl() {
        return null;
    }

    @Override
    public String getCreativeAreaDesc() {
        return null;
    }

    @Override
    public boolean isInterceptMoveEvent() {
        return false;
    }

    @Override
    public boolean isShowAdLogo() {
        return false;
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public View getImageAdView() {
        return null;
    }

    @Override
    public boolean isDownloadAppConfirmOpen() {
        return false;
    }

    @Override
    public int getDownloadStatus() {
        return 0;
    }

    @Override
    public long getExpiredTime() {
        return 0;
    }

    @Override
    public AdnType getAdnType() {
        return AdnType.none;
    }

    @Override
    public int getAdSourceKey() {
        return 0;
    }

    @Override
    public String getAdUniqueId() {
        return null;
    }

    @Override
    public float getCodePrice() {
        return 0;
    }

    @Override
    public ExtendMapParams getExtendMapParams() {
        return null;
    }

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public String getSlotId() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Null, not an empty list, so callers that iterate it need a null check.
     */
    @Override
    public List<ImageInfo> getImageInfos() {
        return null;
    }

    @Override
    public LiveRoomInfo getLiveRoomInfo() {
        return null;
    }
}
