/*
 * Mutable carrier of one bundle plus the context stored alongside it: user facts (active days,
 * first run, new user, install time, visit flag), ranked and allow lists, rush-hour windows,
 * device level, a config string and three switches. It is filled through setters after
 * construction, and each getter returns exactly what was last stored, with no copying or
 * validation.
 */
package com.uc.sanixa.bandwidth.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.uc.sanixa.bandwidth.DeviceLevel;

import java.io.Serializable;
import java.util.List;

@Keep
public class InterceptorParams implements Serializable {
    /**
     * Unset numbers read as 0, unset flags as false and unset lists as null, so readers must
     * handle null lists.
     */
    int mActiveDays;
    BundleItem mBundleItem;
    boolean mIsFirstRunAfterFirstInstall;
    boolean mIsNewUser;
    long mInstallTime;
    List<String> mNewUserTopN;
    boolean mIsFirstDayTopNEnable;
    List<BandwidthItem> mTopN;
    /**
     * Lists are stored by reference, so later changes made by the caller show through the getters.
     */
    List<BandwidthItem> mWhiteList;
    List<BandwidthItem> mTopNUseRate;
    List<RushHour> mRushHour;
    String mDeviceLevel;
    String mInterceptConfig;
    /**
     * Unlike the other flags, these three switches start true, so they read as enabled until they
     * are turned off.
     */
    boolean mIsHMDeviceRealTime = true;
    boolean mIsLowDeviceRealTime = true;
    boolean mIsBandwidthEnable = true;
    long mLastHandleTime;
    boolean mHasVisit;

    /**
     * The bundle is required here, but setBundleItem accepts any value afterwards.
     */
    public InterceptorParams(@NonNull BundleItem bundleItem) {
        mBundleItem = bundleItem;
    }

    public BundleItem getBundleItem() {
        return mBundleItem;
    }

    public void setBundleItem(BundleItem bundleItem) {
        mBundleItem = bundleItem;
    }

    public int getActiveDays() {
        return mActiveDays;
    }

    public void setActiveDays(int activeDays) {
        mActiveDays = activeDays;
    }

    public boolean getIsFirstRunAfterFirstInstall() {
        return mIsFirstRunAfterFirstInstall;
    }

    public void setIsFirstRunAfterFirstInstall(boolean isFirstRunAfterFirstInstall) {
        mIsFirstRunAfterFirstInstall = isFirstRunAfterFirstInstall;
    }

    public boolean getIsNewUser() {
        return mIsNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.mIsNewUser = isNewUser;
    }

    public long getInstallTime() {
        return mInstallTime;
    }

    public void setInstallTime(long installTime) {
        this.mInstallTime = installTime;
    }

    public List<String> getNewUserTopN() {
        return mNewUserTopN;
    }

    public void setNewUserTopN(List<String> newUserTopN) {
        this.mNewUserTopN = newUserTopN;
    }

    public boolean getIsFirstDayTopNEnable() {
        return mIsFirstDayTopNEnable;
    }

    /**
     * The parameter has the field's name, so only this. makes the assignment reach the field;
     * without it the parameter would be assigned to itself.
     */
    public void setIsFirstDayTopNEnable(boolean mIsFirstDayTopNEnable) {
        this.mIsFirstDayTopNEnable = mIsFirstDayTopNEnable;
    }

    public List<BandwidthItem> getTopN() {
        return mTopN;
    }

    public void setTopN(List<BandwidthItem> topN) {
        this.mTopN = topN;
    }

    public List<BandwidthItem> getWhiteList() {
        return mWhiteList;
    }

    public void setWhiteList(List<BandwidthItem> whiteList) {
        this.mWhiteList = whiteList;
    }

    public List<BandwidthItem> getTopNUseRate() {
        return mTopNUseRate;
    }

    public void setTopNUseRate(List<BandwidthItem> topNUseRate) {
        this.mTopNUseRate = topNUseRate;
    }

    public List<RushHour> getRushHour() {
        return mRushHour;
    }

    public void setRushHour(List<RushHour> rushHour) {
        this.mRushHour = rushHour;
    }

    /**
     * Stores only the level's string value, so deviceLevel must be non-null, and getDeviceLevel
     * returns that string rather than a DeviceLevel.
     */
    public void setDeviceLevel(DeviceLevel deviceLevel) {
        this.mDeviceLevel = deviceLevel.getValue();
    }

    public String getDeviceLevel() {
        return mDeviceLevel;
    }

    public String getInterceptConfig() {
        return mInterceptConfig;
    }

    public void setInterceptConfig(String interceptConfig) {
        this.mInterceptConfig = interceptConfig;
    }

    public boolean getIsHMDeviceRealTime() {
        return mIsHMDeviceRealTime;
    }

    public void setIsHMDeviceRealTime(boolean isHMDeviceRealTime) {
        this.mIsHMDeviceRealTime = isHMDeviceRealTime;
    }

    public boolean getIsLowDeviceRealTime() {
        return mIsLowDeviceRealTime;
    }

    public void setIsLowDeviceRealTime(boolean IsLowDeviceRealTime) {
        this.mIsLowDeviceRealTime = IsLowDeviceRealTime;
    }

    public long getLastHandleTime() {
        return mLastHandleTime;
    }

    public void setLastHandleTime(long lastHandleTime) {
        this.mLastHandleTime = lastHandleTime;
    }

    public boolean getIsBandwidthEnable() {
        return mIsBandwidthEnable;
    }

    public void setIsBandwidthEnable(boolean isBandwidthEnable) {
        this.mIsBandwidthEnable = isBandwidthEnable;
    }

    public void setHasVisit(boolean hasVisit) {
        this.mHasVisit = hasVisit;
    }

    public boolean getHasVisit() {
        return this.mHasVisit;
    }
}
