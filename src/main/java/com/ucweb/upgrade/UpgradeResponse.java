/*
 * Holds one upgrade check answer for listeners: result code, mode, links and sizes, dialog texts,
 * log strings, key-value extras, component results and display style. It is filled from a server
 * UpgradeResult, or by copying another response field by field. It can also start empty and be set
 * through setters, as UpgradeModel does for failures. Apart from the constructors and
 * updateResponse, only hasNewVersion and getValueByKey do more than read or write one field.
 */
package com.ucweb.upgrade;

import android.text.TextUtils;

import com.uc.pars.upgrade.pb.ComponentRet;
import upgradeproto.KeyValue;
import upgradeproto.UpgradeResult;

import java.util.ArrayList;

public class UpgradeResponse {
    /**
     * Result code, 0 on a fresh or empty response; hasNewVersion treats 1 and 3 as an available
     * update.
     */
    private int         mResult;
    /**
     * Not filled from an UpgradeResult, so it stays 0 unless setUpgradeMode or updateResponse sets
     * it.
     */
    private int         mMode;
    private String      mDescription;
    private String      mCancelButtonText;
    private String      mConfirmButtonText;
    private String      mMarketLink;
    private String      mFullLink;
    private int         mFullSize;
    private String      mIncrementLink;
    private int         mIncrementSize;
    private String      mProductName;
    private String      mVersion;
    /**
     * Not filled from an UpgradeResult; only setClientId or updateResponse sets it.
     */
    private String      mClientId;
    private String      mTitle;
    private int         mUrlType;
    private int         mSilentMode;
    private String      mSafeLink;
    private int         mMatchType;
    private int         mDisplayType;
    private String      mAcceptLog;
    private String      mRejectLog;
    private String      mMd5;
    /**
     * updateResponse passes this list reference along without copying it.
     */
    private ArrayList<KeyValue> mKeyValue;
    /**
     * Stored as the reference handed in, and returned as is by getComponents.
     */
    private ArrayList<ComponentRet> mComponenetRets;
    private int         mBgColor;
    private String      mHeader;
    private String      mBody;
    private String      mFooter;
    /**
     * The array reference is shared, not copied, by updateResponse, setImage and getImageBytes.
     */
    private byte[]      mImageBytes;

    /**
     * Every int is 0 and every reference null, so a fresh response reports no new version until
     * setUpgradeResult is called.
     */
    public UpgradeResponse() {
    }

    public UpgradeResponse(UpgradeResponse source) {
        updateResponse(source);
    }

    /**
     * Copies every field from source, including product name, mode and client id. The lists and
     * the image array are shared by reference, so changes made through one response show in the
     * other. A null source throws NullPointerException.
     */
    public void updateResponse(UpgradeResponse source) {
        mProductName = source.mProductName;
        mIncrementSize = source.mIncrementSize;
        mFullSize = source.mFullSize;
        mIncrementLink = source.mIncrementLink;
        mFullLink = source.mFullLink;
        mMarketLink = source.mMarketLink;
        mSafeLink = source.mSafeLink;
        mCancelButtonText = source.mCancelButtonText;
        mConfirmButtonText = source.mConfirmButtonText;
        mDescription = source.mDescription;
        mTitle = source.mTitle;
        mUrlType = source.mUrlType;
        mResult = source.mResult;
        mMode = source.mMode;
        mVersion = source.mVersion;
        mClientId = source.mClientId;
        mSilentMode = source.mSilentMode;
        mMatchType = source.mMatchType;
        mDisplayType = source.mDisplayType;
        mAcceptLog = source.mAcceptLog;
        mRejectLog = source.mRejectLog;
        mMd5 = source.mMd5;
        mKeyValue = source.mKeyValue;
        mComponenetRets = source.mComponenetRets;
        mDescription = source.mDescription;
        mBgColor = source.mBgColor;
        mHeader = source.mHeader;
        mBody = source.mBody;
        mFooter = source.mFooter;
        mImageBytes = source.mImageBytes;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    /**
     * Package-private, so responses built from server results come from within this package, as in
     * UpgradeModel. Product name, mode and client id are left for the caller to set. Style fields
     * are read only when getDisplayStyle is non-null; otherwise bgColor stays 0 and header, body,
     * footer and image stay null.
     */
    UpgradeResponse(UpgradeResult retObject) {
        mIncrementSize = retObject.getIncrementSize();
        mFullSize = retObject.getFullSize();

        mCancelButtonText = retObject.getCancelButtonText();
        mConfirmButtonText = retObject.getConfirmButtonText();
        mDescription = retObject.getDescription();
        mTitle = retObject.getTitle();
        mUrlType = retObject.getUrlType();
        mResult = retObject.getResult();
        mMatchType = retObject.getMatchType();
        mDisplayType = retObject.getDisplayType();
        mFullLink = retObject.getFullLink();
        mIncrementLink = retObject.getIncrementLink();
        mMarketLink = retObject.getMarketLink();
        mSafeLink = retObject.getSafeLink();
        mSilentMode = retObject.getSilentMode();
        mMatchType = retObject.getMatchType();
        mDisplayType = retObject.getDisplayType();
        mVersion = retObject.getVersion();
        mAcceptLog = retObject.getAcceptLog();
        mRejectLog = retObject.getRejectLog();
        mMd5 = retObject.getMd5();
        mKeyValue = retObject.getKeyValues();
        if (retObject.getDisplayStyle() != null) {
            mBgColor = retObject.getDisplayStyle().getBgColor();
            mHeader = retObject.getDisplayStyle().getHeader();
            mBody = retObject.getDisplayStyle().getBody();
            mFooter = retObject.getDisplayStyle().getFooter();
            mImageBytes = retObject.getDisplayStyle().getImage();
        }
        mComponenetRets = retObject.getComponents();
    }

    public String getProductName() {
        return mProductName;
    }

    public int getFullSize() {
        return mFullSize;
    }

    public int getIncrementSize() {
        return mIncrementSize;
    }

    public String getIncrementLink() {
        return mIncrementLink;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getMarketLink() {
        return mMarketLink;
    }

    public String getFullLink() {
        return mFullLink;
    }

    public String getConfirmButtonText() {
        return mConfirmButtonText;
    }

    public String getCancelButtonText() {
        return mCancelButtonText;
    }

    public int getUpgradeResult() {
        return mResult;
    }

    public int getUpgradeMode() {
        return mMode;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public void setUrlType(int urlType) {
        mUrlType = urlType;
    }

    public int getMatchType() {
        return mMatchType;
    }

    public String getSafeLink() {
        return mSafeLink;
    }

    public String getRejectLog() {
        return mRejectLog;
    }

    public String getAccepLog() {
        return mAcceptLog;
    }

    /**
     * UpgradeModel reads this after a server result for the configured product, to decide whether
     * to refresh that product's record once more.
     */
    public boolean hasNewVersion() {
        return mResult == 1 || mResult == 3;
    }

    public int getSilentMode() {
        return mSilentMode;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setConfirmButtonText(String text) {
        mConfirmButtonText = text;
    }

    public void setCancelButtonText(String text) {
        mCancelButtonText = text;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMarketLink(String link) {
        mMarketLink = link;
    }

    public void setFullLink(String link) {
        mFullLink = link;
    }

    public void setFullSize(int size) {
        mFullSize = size;
    }

    public void setIncrementLink(String link) {
        mIncrementLink = link;
    }

    public void setIncrementSize(int size) {
        mIncrementSize = size;
    }

    public void setSafeLink(String link) {
        mSafeLink = link;
    }

    public void setUpgradeMode(int upgradeMode) {
        mMode = upgradeMode;
    }

    public void setUpgradeResult(int result) {
        mResult = result;
    }

    public void setSilentMode(int silentMode) {
        mSilentMode = silentMode;
    }

    public void setMatchType(int matchType) {
        mMatchType = matchType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public void setAcceptLog(String log) {
        mAcceptLog = log;
    }

    public void setRejectLog(String log) {
        mRejectLog = log;
    }

    /**
     * Linear search that returns the value of the first entry whose key equals the argument
     * exactly, skipping null entries. A null list, a null or empty key, or no match all return
     * null. A matching entry with a null value also returns null, so null does not prove the key
     * is absent.
     */
    public String getValueByKey(String key) {
        if (mKeyValue != null && !TextUtils.isEmpty(key)) {
            for (KeyValue kv : mKeyValue) {
                if (kv != null && key.equals(kv.getKey())) return kv.getValue();
            }
        }
        return null;
    }

    /**
     * Stores the given list reference as is; no copy is made.
     */
    public void setComponentRets(ArrayList<ComponentRet> kvs) {
        mComponenetRets = kvs;
    }

    public ArrayList<ComponentRet> getComponents() {
        return mComponenetRets;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public void setImage(byte[] image) {
        mImageBytes = image;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setFooter(String footer) {
        mFooter = footer;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public String getBody() {
        return mBody;
    }

    public String getFooter() {
        return mFooter;
    }

    public String getHeader() {
        return mHeader;
    }

    public byte[] getImageBytes() {
        return mImageBytes;
    }

}
