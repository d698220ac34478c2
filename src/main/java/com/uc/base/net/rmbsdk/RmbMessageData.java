/*
 * Holds one push or topic message, filled either from a native message object or from a JSON
 * object through createFromJson, which chains package-private setters that each return this.
 * Readers use the getters and two pairs of checks, one pair for channel messages and one for topic
 * messages, each testing required fields and the allowed message types. A non-null sequence id
 * marks the message as sorted. Because createFromJson always passes seq to setTopicInfo, a message
 * built from JSON always reports isSorted as true, with sequence 0 when the msg object or its seq
 * is absent.
 */
package com.uc.base.net.rmbsdk;

import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.RmbMessageJni;
import com.alibaba.mbg.unet.internal.UpaasMessageJni;

import org.json.JSONObject;

public class RmbMessageData {
    public static final String ACK = "ack";
    public static final String ACK_TYPE = "ack_type";
    public static final String APP_ID = "appid";
    public static final String CB_INFO = "cb_info";
    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final String MSG_TYPE = "msg_type";
    public static final int MSG_TYPE_DEFAULT = 0;
    public static final int MSG_TYPE_GMS_PERSIST = 2;
    public static final int MSG_TYPE_SORTED = 1;
    public static final String PUSH_ID = "pushid";
    public static final String SEQ = "seq";
    public static final String SERVICE_ID = "serviceid";
    public static final String STATUS = "status";
    public static final String SUB_TYPE = "sub_type";
    public static final String TOPIC_ID = "topic_id";
    public static final String VERSION = "version";

    private String mAppId;
    private String mChannelId;
    private String mData;
    private boolean mIsPulledData;
    /**
     * Compared against the MSG_TYPE constants; 0 (default) when not set.
     */
    private int mMessageType;
    private boolean mNoAck;
    private String mPushId;
    /**
     * Boxed so that null can mean "no sequence"; isSorted and getSequenceId depend on this.
     */
    private Long mSequenceId;
    private String mSubType;
    private String mTopicId;
    private UpaasMessageJni mUpaasMessage;
    private int mVersion;

    private String mCbInfo;

    /**
     * Copies only the fields the native message exposes; message type, version, noAck, the pulled
     * flag and the Upaas message keep their defaults (0, false, null) until a setter runs.
     */
    RmbMessageData(RmbMessageJni message) {
        this.mAppId = message.getAppId();
        this.mPushId = message.getPushId();
        this.mChannelId = message.getChannelId();
        this.mTopicId = message.getTopicId();
        this.mData = message.getData();
        this.mSequenceId = message.getSequence();
        this.mSubType = message.getSubType();
        this.mCbInfo = message.getAckInfo();
    }

    public static RmbMessageData createFromJson(JSONObject message) {
        String pushId = message.optString(PUSH_ID);
        String appId = message.optString(APP_ID);
        String channelId = message.optString(SERVICE_ID);
        String topicId = message.optString(TOPIC_ID);
        String subType = message.optString(SUB_TYPE);
        int version = message.optInt(VERSION);

        // When the nested msg object is missing, seq and type fall back to 0, data to null, noAck
        // to false and cb_info to an empty string.
        JSONObject msg = message.optJSONObject(MSG);
        int seq = msg != null ? msg.optInt(SEQ) : 0;
        int messageType = msg != null ? msg.optInt(MSG_TYPE) : 0;
        String msgData = msg != null ? msg.optString(DATA) : null;
        // Ack defaults to true when the key is absent, so noAck is true only when msg explicitly
        // carries ack set to false; for example {"ack":false} gives noAck true, and {} gives
        // false.
        boolean noAck = msg != null && !msg.optBoolean(ACK, true);

        String cb_info = msg != null ? msg.optString(CB_INFO) : "";

        return new RmbMessageData(appId, pushId, msgData).
                setTopicInfo(topicId, seq)
                .setSubType(subType)
                .setChannelInfo(channelId)
                .setVersion(version)
                .setMessageType(messageType)
                .setNoAck(noAck)
                .setCbInfo(cb_info);
    }

    public String cbInfo() {
        return mCbInfo;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getData() {
        return this.mData;
    }

    public int getMessageType() {
        return this.mMessageType;
    }

    public String getPushId() {
        return this.mPushId;
    }

    public long getSequenceId() {
        // Unboxes the stored sequence only when one was set, so callers get 0 instead of an
        // unboxing failure on an unsorted message.
        return isSorted() ? this.mSequenceId : 0;
    }

    public String getSubType() {
        return this.mSubType;
    }

    public String getTopicId() {
        return this.mTopicId;
    }

    UpaasMessageJni getUpaasMessage() {
        return this.mUpaasMessage;
    }

    public int getVersion() {
        return this.mVersion;
    }

    public boolean isPulledData() {
        return mIsPulledData;
    }

    public boolean isSorted() {
        return mSequenceId != null;
    }

    public boolean isValidChannelMessage() {
        // TextUtils.isEmpty treats null and "" alike, so a message whose data came back null from
        // createFromJson fails this check.
        return !TextUtils.isEmpty(this.mAppId) &&
                !TextUtils.isEmpty(this.mPushId) &&
                !TextUtils.isEmpty(this.mChannelId) &&
                !TextUtils.isEmpty(this.mData);
    }

    /**
     * Channel messages accept only the default and sorted types.
     */
    public boolean isValidChannelMessageType() {
        //MSG_TYPE_DEFAULT 和 MSG_TYPE_SORTED
        return mMessageType == 0 || mMessageType == 1;
    }

    /**
     * Unlike the channel check, pushId is not required here, but topicId and subType are.
     */
    public boolean isValidTopicMessage() {
        return !TextUtils.isEmpty(this.mAppId) &&
                !TextUtils.isEmpty(this.mTopicId) &&
                !TextUtils.isEmpty(this.mData) &&
                !TextUtils.isEmpty(this.mSubType);
    }

    /**
     * Topic messages accept only the default and persistent types, not the sorted type.
     */
    public boolean isValidTopicMessageType() {
        //MSG_TYPE_DEFAULT 和 MSG_TYPE_GMS_PERSIST
        return mMessageType == 0 || mMessageType == 2;
    }

    public boolean noAck() {
        return mNoAck;
    }

    RmbMessageData setCbInfo(String cbInfo) {
        this.mCbInfo = cbInfo;
        return this;
    }

    RmbMessageData setChannelInfo(String channelId) {
        this.mChannelId = channelId;
        return this;
    }

    /**
     * Sets the channel and also a sequence, which makes the message count as sorted.
     */
    RmbMessageData setChannelInfo(String channelId, long sequenceId) {
        return setChannelInfo(channelId).setSequenceId(sequenceId);
    }

    RmbMessageData setData(String data) {
        this.mData = data;
        return this;
    }

    RmbMessageData setIsPulledData(boolean isPulledData) {
        this.mIsPulledData = isPulledData;
        return this;
    }

    RmbMessageData setMessageType(int messageType) {
        this.mMessageType = messageType;
        return this;
    }

    RmbMessageData setNoAck(boolean noAck) {
        this.mNoAck = noAck;
        return this;
    }

    RmbMessageData setSequenceId(long sequenceId) {
        this.mSequenceId = sequenceId;
        return this;
    }

    RmbMessageData setSubType(String subType) {
        this.mSubType = subType;
        return this;
    }

    /**
     * Always stores the sequence as well, even 0, so any message passed through here reports
     * isSorted as true.
     */
    RmbMessageData setTopicInfo(String topicId, long sequenceId) {
        this.mTopicId = topicId;
        return setSequenceId(sequenceId);
    }

    /**
     * Copies the current noAck flag into the Upaas message at this moment, so setNoAck must run
     * first; later setNoAck calls do not reach it. A null argument throws here.
     */
    RmbMessageData setUpaasMessage(UpaasMessageJni upaasMessage) {
        this.mUpaasMessage = upaasMessage;
        this.mUpaasMessage.setNoAck(this.mNoAck);
        return this;
    }

    RmbMessageData setVersion(int version) {
        this.mVersion = version;
        return this;
    }

    /**
     * Used by createFromJson; the remaining fields are then set through the chained setters.
     */
    RmbMessageData(String appId, String pushId, String data) {
        this.mAppId = appId;
        this.mPushId = pushId;
        this.mData = data;
    }
}
