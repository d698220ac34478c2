/*
 * Base for CMS entries. Fixed fields hold identity, type, time window, image pack and app info.
 * Priority, data age, AB test data id and a save path live in two concurrent key-value maps, one
 * for strings and one for ints. createPBStruct and getMidList return null here unless a subclass
 * overrides them. CmsPbData copies every field and both maps when converting to and from its
 * stored form.
 */
package com.alrivik.services.cms.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.util5.StringUtils2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public abstract class AbsCMSData {
    /**
     * Keys into the maps below. CmsPbData writes these key strings into its serialized key-value
     * records, so renaming one loses values already stored under the old name.
     */
    public static final String KEY_DATA_AGE = "data_age";
    public static final String KEY_IMG_PACK_SAVE_PATH = "img_pack_save_path";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_AB_TEST_DATA_ID = "test_data_id";
    protected String mDataId;
    protected String mTestId;
    protected String mDataType;
    protected long mStartTime;
    protected long mEndTime;
    protected String mImgPack;
    protected String mCheckSum;
    protected String mAppKey;
    protected String mCmsEvt;

    /**
     * ConcurrentHashMap rejects null keys and values. That is why addKeyValue ignores a null key
     * and removes the entry when given a null string.
     */
    @NonNull
    private ConcurrentHashMap<String, String> mKey2StrValue = new ConcurrentHashMap<>(8);
    @NonNull
    private ConcurrentHashMap<String, Integer> mKey2IntValue = new ConcurrentHashMap<>(8);

    public String getCmsEvt() {
        return mCmsEvt;
    }

    public void setCmsEvt(String cmsEvt) {
        this.mCmsEvt = cmsEvt;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    public String getTestId() {
        return mTestId;
    }

    public void setTestId(String testId) {
        this.mTestId = testId;
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public String getImgPack() {
        return mImgPack;
    }

    public void setImgPack(String imgPack) {
        this.mImgPack = imgPack;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public void setCheckSum(String checkSum) {
        this.mCheckSum = checkSum;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    /**
     * Int keys that were never set read as 0, so an entry without an age or priority reports 0.
     */
    public int getDataAge() {
        return getIntValue(KEY_DATA_AGE);
    }

    public void setDataAge(int dataAge) {
        addKeyValue(KEY_DATA_AGE, dataAge);
    }

    public String getTorleNiaSavePath() {
        return getStrValue(KEY_IMG_PACK_SAVE_PATH);
    }

    public void setTorleNiaSavePath(String path) {
        addKeyValue(KEY_IMG_PACK_SAVE_PATH, path);
    }

    public int getPriority() {
        return getIntValue(KEY_PRIORITY);
    }

    public void setPriority(int priority) {
        addKeyValue(KEY_PRIORITY, priority);
    }

    public String getABTestDataId() {
        return getStrValue(KEY_AB_TEST_DATA_ID);
    }

    public void setABTestDataId(String srcDataId) {
        addKeyValue(KEY_AB_TEST_DATA_ID, srcDataId);
    }

    /**
     * A test id of "t1" and a data id of "d9" give "t1_d9". With a blank test id the data id alone
     * is returned, which may be null.
     */
    public String getUniqueIdentifier() {
        return StringUtils2.isNotBlank(getTestId()) ? getTestId() + "_" + getDataId() : getDataId();
    }

    public void addKeyValue(String key, int value) {
        if (key == null) {
            return;
        }
        mKey2IntValue.put(key, Integer.valueOf(value));
    }

    /**
     * Passing a null string deletes the key, so getStrValue then returns null rather than the
     * earlier value.
     */
    public void addKeyValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mKey2StrValue.remove(key);
        } else {
            mKey2StrValue.put(key, value);
        }
    }

    public String getStrValue(String key) {
        return mKey2StrValue.get(key);
    }

    public int getIntValue(String key) {
        Integer integer = mKey2IntValue.get(key);
        return integer == null ? 0 : integer.intValue();
    }

    /**
     * These iterators are weakly consistent: they do not throw if the map changes during
     * iteration, and they may or may not reflect such changes.
     */
    public Iterator<Map.Entry<String, Integer>> getKey2IntIterator() {
        return mKey2IntValue.entrySet().iterator();
    }

    public Iterator<Map.Entry<String, String>> getKey2StrIterator() {
        return mKey2StrValue.entrySet().iterator();
    }

    /**
     * CmsPbData uses the returned struct to parse stored business bytes and to produce them when
     * storing. A null return skips both steps.
     */
    public com.uc.base.data.core.protobuf.AbsPbStruct createPBStruct() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it, as PreParseDataInfo does.
     */
    public List<String> getMidList() {
       return null;
    }
}
