/*
 * Singleton message listener for avatar and nickname update notifications. onReceivedData parses
 * the payload, switches on its "type" field, and hands both update types to
 * handleAvatarNickNameUpdate. That method re-parses the message and, when its uid equals the
 * signed-in account's uid, asks AccountManager to fetch account info again. Empty data and other
 * types are ignored.
 */
package com.alrivik.business.channel;

import android.text.TextUtils;

import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAccountChannelRmbListener implements RmbMessageListener {

    private IMAccountChannelRmbListener() {
    }

    public static IMAccountChannelRmbListener getInstance() {
        return IMAccountChannelRmbListenerHolder.getInstance();
    }
    /**
     * The holder's static field is created on first getInstance call, giving one lazily built
     * instance.
     */
    private static class IMAccountChannelRmbListenerHolder {
        private static final IMAccountChannelRmbListener INSTANCE =
                new IMAccountChannelRmbListener();

        static IMAccountChannelRmbListener getInstance() {
            return IMAccountChannelRmbListenerHolder.INSTANCE;
        }
    }


    @Override
    public void onReceivedData(RmbMessageData rmbMessageData) {
        ULog.i("ChannelAccountRmbListener", "onReceivedData: start");
        if (rmbMessageData == null || TextUtils.isEmpty(rmbMessageData.getData())) {
            return;
        }
        String messageContent = rmbMessageData.getData();
        // Any failure here, including the RuntimeException that handleAvatarNickNameUpdate raises
        // on bad JSON, is caught and dropped by the Throwable catch.
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String type = jsonObject.optString("type");

            // optString yields "" when "type" is absent, which falls to the default branch.
            switch (type) {
                case "avatar_update_notify":
                    handleAvatarNickNameUpdate(messageContent, "avatar_update_notify");
                    break;

                case "nickname_update_notify":
                    handleAvatarNickNameUpdate(messageContent, "nickname_update_notify");
                    break;

                default:
                    break;
            }
        } catch (Throwable th) {
        }
    }

    /**
     * The same string is parsed again, so only uid and audit_status are read. A missing uid
     * becomes "", which matches only an account uid of "". TextUtils.equals also treats two nulls
     * as equal. msgType and the audit status are used only in the log line.
     */
    private void handleAvatarNickNameUpdate(String msg, String msgType) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            AvatarNickNameMessageData data = new AvatarNickNameMessageData();
            data.setUid(jsonObject.optString("uid"));
            data.setAuditStatus(jsonObject.optString("audit_status"));
            if (TextUtils.equals(AccountManager.getInstance().getUid(), data.getUid())) {
                ULog.i("ChannelAccountRmbListener", "handleAvatarNickNameUpdateMessage, getAuditStatus = " + data.getAuditStatus() + "， msgType = " + msgType);
                AccountManager.getInstance().fetchAccountInfo(new AccountInfoRefreshCallback(this), null);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to the listener. Only uid and
     * auditStatus are filled, from the message's uid and audit_status fields.
     */
    private class AvatarNickNameMessageData implements Serializable {
        public final String SELF_ONLY = "SELF_ONLY";
        public final String PASS = "PASS";
        public final String NO_PASS = "NO_PASS";

        public String uid;
        public String auditStatus;

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getUid() {
            return uid;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
