/*
 * Routes server push messages for the logged-in user to cloud drive handlers, by channel and then
 * by message type. registerUPassChannel creates a fresh listener and subscribes it to a fixed set
 * of channels through RmbManager, and unregisterUPassChannel removes those same channels using the
 * stored instance. Each delivery arrives in onReceivedData, which parses the JSON payload into a
 * message object and passes it to a handler that is created on first use and kept in a field for
 * later messages. The static setters change static flags on handler classes, so they affect every
 * listener instance at once.
 */
package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.channel.IMAccountChannelRmbListener;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloader;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.push.model.CloudDriveReceivePCMessageData;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import app.bubble.CloudDriveToolBarMessageManager;
import cms.PelreTo;
import event.EventDispatcher2;
import event.NotificationIds;
import app.context2.Logger2;
import app.clouddrive.risk.RiskPullManager;
import settings.SettingsManager;
import app.stat4.StatEvent;
import app.usercenter.DailyMarkStore;

import clouddrive.CreateFileHandler;
import clouddrive.MessageSyncHandler;
import clouddrive.OfflineTaskHandler;

/**
 * Every handler field starts null and is built on the first message that needs it. Because each
 * registration creates a new listener, handlers from an earlier registration are not reused.
 */
public class CloudDriveRmbListener implements RmbMessageListener {
    /**
     * Holds the listener from the latest registerUPassChannel call, and is null before one
     * succeeds or after unregisterUPassChannel. Unregistering must pass this same object, so it
     * has to outlive the call that created it.
     */
    private static CloudDriveRmbListener instance;
    private OfflineTaskHandler offlineHandler;
    private DownloadTaskManager decompressHandler;
    private CloudDriveConvertResultPresenter cloudTaskHandler;
    private CloudDriveCallbackBase shareSaveHandler;
    private CreateFileHandler createFileHandler;
    private MessageSyncHandler messageSyncHandler;
    private CloudDrivePushPlaceholder groupSaveHandler;
    private CloudDriveChannelStoreHandler channelStoreHandler;

    /**
     * Does nothing when the user is not logged in or has no user id. Otherwise it subscribes one
     * new listener to six cloud drive channels plus quark_drive_im_nw, and subscribes the shared
     * IM account listener to uop_notice_common.
     */
    public static void registerUPassChannel() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // If the current account info is null, the last known account info supplies the user id
        // instead.
        AccountInfo user = AccountManager.getInstance().getAccountInfo();
        if (user == null) {
            user = AccountManager.getInstance().getLastAccountInfo();
        }
        String uId = user.getUserId();
        ULog.i("CloudDriveMessageListener", "registerUPassChannel " + uId);
        // Returns before any listener is created, so an empty id leaves instance unchanged and
        // subscribes nothing.
        if (TextUtils.isEmpty(uId)) {
            return;
        }

        instance = new CloudDriveRmbListener();
        RmbManager.getInstance().registerChannelByUserId(uId, "clouddrive_server_channel", instance);
        RmbManager.getInstance().registerChannelByUserId(uId, "clouddrive_quark_channel_nostore", instance);
        RmbManager.getInstance().registerChannelByUserId(uId, "member_server_channel_sp", instance);
        RmbManager.getInstance().registerChannelByUserId(uId, "clouddrive_server_channel_c", instance);
        RmbManager.getInstance().registerChannelByUserId(uId, "clouddrive_quark_channel_store", instance);
        RmbManager.getInstance().registerChannelByUserId(uId, "cloud_drive_video_resolution_trans_finish", instance);
        IMAccountChannelRmbListener listener = IMAccountChannelRmbListener.getInstance();
        // This channel goes to the shared IM account listener and is keyed by
        // AccountManager.getUid(), not by the uId read above.
        RmbManager.getInstance().registerChannelAndIgnoreHistoryByUserId(AccountManager.getInstance().getUid(), "uop_notice_common", listener);
        // A remote switch picks the registration call for quark_drive_im_nw. When the key is
        // absent it defaults to true, which selects the ignore-history variant.
        if (PelreTo.getBoolean("group_prefetch_switch", true)) {
            RmbManager.getInstance().registerChannelAndIgnoreHistoryByUserId(uId, "quark_drive_im_nw", instance);
        } else {
            RmbManager.getInstance().registerChannelByUserId(uId, "quark_drive_im_nw", instance);
        }

        ULog.i("CloudDriveMessageListener", "registerUPassChannel end");
    }

    /**
     * Writes a static field on DownloadTaskManager, so the value also applies to decompress
     * handlers created later.
     */
    public static void setDecompressForeground(boolean isForeground) {
        DownloadTaskManager.downloadFlag = isForeground;
    }

    /**
     * Sets the static flag read through CloudDriveCallbackBase, which affects every share-save
     * handler, whether it exists now or is created later.
     */
    public static void setShareSaveSilent(boolean mute) {
        CloudDriveCallbackBase.sConverting = mute;
    }

    /**
     * Sets the static suppression flag on CloudDriveConvertResultPresenter for all of its
     * instances.
     */
    public static void setCloudTaskSilent(boolean mute) {
        CloudDriveConvertResultPresenter.s2SuppressionConverting = mute;
    }

    /**
     * Removes the seven channels subscribed with instance only when a registration is stored.
     * uop_notice_common is removed in every case, because it belongs to the shared listener.
     */
    public static void unregisterUPassChannel() {
        if (instance != null) {
            RmbManager.getInstance().unregisterChannel("clouddrive_server_channel", instance);
            RmbManager.getInstance().unregisterChannel("clouddrive_quark_channel_nostore", instance);
            RmbManager.getInstance().unregisterChannel("member_server_channel_sp", instance);
            RmbManager.getInstance().unregisterChannel("clouddrive_server_channel_c", instance);
            RmbManager.getInstance().unregisterChannel("clouddrive_quark_channel_store", instance);
            RmbManager.getInstance().unregisterChannel("cloud_drive_video_resolution_trans_finish", instance);
            RmbManager.getInstance().unregisterChannel("quark_drive_im_nw", instance);
            instance = null;
        }
        IMAccountChannelRmbListener listener = IMAccountChannelRmbListener.getInstance();
        RmbManager.getInstance().unregisterChannel("uop_notice_common", listener);
    }

    @Override
    public void onReceivedData(RmbMessageData pMessageData) {
        if (pMessageData == null)
            return;

        ULog.i("CloudDriveMessageListener", "onReceivedData " + pMessageData.getChannelId() + " " + pMessageData.getData());
        // Task channel. Each field is read with an opt call, so a missing key yields a default
        // such as "", 0, or a category of 6 rather than an exception. Only unparseable JSON
        // throws, which is caught below and leaves msg null, so nothing is dispatched.
        if ("clouddrive_server_channel".equals(pMessageData.getChannelId())) {
            CloudDriveRMBMessageData msg = null;
            String msgStr = pMessageData.getData();
            if (!TextUtils.isEmpty(msgStr)) {
                try {
                    msg = new CloudDriveRMBMessageData();
                    JSONObject messageJson = new JSONObject(msgStr);
                    msg.taskTitle = messageJson.optString("task_title", "");
                    msg.taskType = messageJson.optInt("task_type", 0);
                    msg.taskId = messageJson.optString("task_id", "");
                    msg.convertType = messageJson.optString("convert_type", "");
                    msg.pdirFid = messageJson.optString("pdir_fid", "");
                    msg.fid = messageJson.optString("fid", "");
                    msg.category = messageJson.optInt("category", 6);
                    msg.time = messageJson.optLong("base_time", 0);
                    // These booleans are true only when the value is exactly 1; a value of 2 gives
                    // false. name_space is stored twice, as the isPrivate flag and as the raw
                    // nameSpace int.
                    msg.isPlayable = messageJson.optInt("playable", 0) == 1;
                    msg.isPrivate = messageJson.optInt("name_space", 0) == 1;
                    msg.status = messageJson.optInt("status", 0);
                    msg.errorCode = messageJson.optInt("error_code", 0);
                    msg.urlBasedMd5Id = messageJson.optString("url_based_md5_id", "");
                    JSONObject clientObj = messageJson.optJSONObject("client_info");
                    // When client_info is absent, both needDownload and needUploadHls stay false.
                    msg.needDownload = clientObj != null && clientObj.optInt("auto_dl", 0) == 1;
                    msg.needUploadHls = clientObj != null && clientObj.optInt("auto_upload_hls_index", 0) == 1;
                    msg.parseMode = messageJson.optInt("parse_mode");
                    msg.fileName = messageJson.optString("file_name");
                    msg.eventType = messageJson.optString("event_type");
                    msg.title = messageJson.optString("title");
                    msg.landingPage = messageJson.optString("landing_page");
                    msg.pwdID = messageJson.optString("pwd_id");
                    msg.entry = messageJson.optString("entry");
                    msg.utdid = messageJson.optString("utdid");
                    msg.rightSource = messageJson.optString("right_source");
                    msg.nameSpace = messageJson.optInt("name_space");
                    msg.extra = messageJson.optJSONObject("extra");
                    if (msg.taskType == 17) {
                        //转存任务的原始rmb消息需要传递到flutter层处理
                        msg.originJson = msgStr;
                    }
                    // batch_save_as is optional. Its counts default to 0 when keys are missing,
                    // and mBatchSaveAs remains unset when the object is absent.
                    JSONObject batchSaveAs = messageJson.optJSONObject("batch_save_as");
                    if (batchSaveAs != null) {
                        CloudDriveRMBMessageData.BatchSaveAs saveAs = new CloudDriveRMBMessageData.BatchSaveAs();

                        saveAs.setToPdrFid(batchSaveAs.optString("to_pdir_fid"));
                        saveAs.setSubTaskTotalCnt(batchSaveAs.optInt("sub_task_total_cnt"));
                        saveAs.setSubTaskSuccCnt(batchSaveAs.optInt("sub_task_succ_cnt"));
                        saveAs.setSubTaskFailCnt(batchSaveAs.optInt("sub_task_fail_cnt"));
                        //sub_task_detail_list 子任务列表
                        JSONArray subTaskArray = batchSaveAs.optJSONArray("sub_task_detail_list");

                        if (subTaskArray != null) {
                            List<CloudDriveRMBMessageData.SubTaskDetail> subTaskDetails = new ArrayList<>();
                            // Array entries that are not JSON objects are skipped, so the list can
                            // be shorter than the array. For example, [{"task_id":"a"}, 5] yields
                            // a single SubTaskDetail.
                            for (int i = 0; i < subTaskArray.length(); i++) {
                                JSONObject subObject = subTaskArray.optJSONObject(i);
                                if (subObject != null) {
                                    CloudDriveRMBMessageData.SubTaskDetail subDetail = new CloudDriveRMBMessageData.SubTaskDetail();
                                    subDetail.setTaskId(subObject.optString("task_id"));
                                    subDetail.setStatus(subObject.optInt("status"));
                                    subDetail.setCode(subObject.optInt("code"));
                                    subTaskDetails.add(subDetail);
                                }
                            }
                            saveAs.setList(subTaskDetails);
                        }
                        msg.mBatchSaveAs = saveAs;
                    }
                } catch (Exception e) {
                    Logger2.logException("", e);
                    msg = null;
                }
            }

            if (msg != null) {
                // A task type with no matching case is parsed and logged, then dropped.
                switch (msg.taskType) {
                    case 6:
                        if (offlineHandler == null) {
                            offlineHandler = new OfflineTaskHandler();
                        }
                        offlineHandler.handle(msg);
                        // Parse modes 14, 15, 301 and 377 stop after the offline handler. Every
                        // other mode is also serialized with fastjson and posted to MessageBus.
                        if (msg.parseMode != 14 && msg.parseMode != 15 && msg.parseMode != 301 && msg.parseMode != 377) {
                            String data = JSON.toJSONString(msg);
                            //文件添加或变动通知
                            if (msg.parseMode == 202 || msg.parseMode == 304 || msg.parseMode == 306) {
                                MessageBus.getInstance().notifyOnFileChanged(data);
                            } else {
                                MessageBus.getInstance().notifyOnFileAdded(data);
                            }
                            if (msg.isNeedUploadHls()) {
                                //播放统计收到转码消息后，通知上传hls
                                ZenleViaManager.getInstance().uploadHlsAtRmbNotify(msg.getTaskId());
                            }
                        }
                        break;
                    // Cases 1001, 30 and 40 fall through by design. Type 1001 runs message sync,
                    // group save and onSaveFinished; type 30 runs the last two; type 40 runs only
                    // onSaveFinished. The offlineHandler used here is the same one case 6 uses.
                    case 1001:
                        if (messageSyncHandler == null) {
                            messageSyncHandler = new MessageSyncHandler();
                        }
                        messageSyncHandler.handle(msg);
                        // 不 break，继续走群组保存处理
                    case 30:
                        if (groupSaveHandler == null) {
                            groupSaveHandler = new CloudDrivePushPlaceholder();
                        }
                        groupSaveHandler.handle(msg);
                        // 不 break，继续走保存完成处理
                    case 40:
                        if (offlineHandler == null) {
                            offlineHandler = new OfflineTaskHandler();
                        }
                        offlineHandler.onSaveFinished(msg);
                        break;
                    // Task type 17 is the type for which originJson was filled during parsing, so
                    // this handler receives the raw payload as well as the parsed fields.
                    case 17:
                        if (shareSaveHandler == null) {
                            shareSaveHandler = new CloudDriveCallbackBase();
                        }
                        shareSaveHandler.handle(msg);
                        break;
                    case 12:
                        if (cloudTaskHandler == null) {
                            cloudTaskHandler = new CloudDriveConvertResultPresenter();
                        }
                        cloudTaskHandler.showConvertResultToast(msg);
                        break;
                    case 13://文件解压
                        if (decompressHandler == null) {
                            decompressHandler = new DownloadTaskManager();
                        }
                        // The message is serialized only after onResponse returns, so MessageBus
                        // receives the message in whatever state the handler left it.
                        decompressHandler.onResponse(msg);
                        String data1 = JSON.toJSONString(msg);
                        MessageBus.getInstance().notifyOnDownload(data1);
                        break;
                    case 100:
                        if (createFileHandler == null) {
                            createFileHandler = new CreateFileHandler();
                        }
                        createFileHandler.handle(msg);
                        break;
                }
            }
        } else if ("clouddrive_quark_channel_nostore".equals(pMessageData.getChannelId())) {
            //风控同步消息
            String data = pMessageData.getData();
            // Risk-control channel. Any parse failure, including a null payload, is caught by the
            // Throwable handler and ignored. Only type file_risk_type_sync is forwarded, and it is
            // forwarded as the original string rather than the parsed object.
            try {
                JSONObject jsonData = new JSONObject(data);
                String type = jsonData.optString("type");
                switch (type) {
                    case "file_risk_type_sync":
                        RiskPullManager.getInstance().onPushMessage(data);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                //ignore
            }
        } else if ("clouddrive_quark_channel_store".equals(pMessageData.getChannelId())) {
            // The raw payload is passed on without parsing or an empty check, so the store handler
            // must cope with any content.
            String data = pMessageData.getData();
            if (channelStoreHandler == null) {
                channelStoreHandler = new CloudDriveChannelStoreHandler();
            }
            channelStoreHandler.handleChannelMsg(data);
        } else if ("member_server_channel_sp".equals(pMessageData.getChannelId())) {
            // Member channel. Parsing follows the task channel's pattern: a parse error or an
            // empty payload leaves msg null, and the message is then ignored.
            MemberPushMessage msg = null;
            String data = pMessageData.getData();
            if (!TextUtils.isEmpty(data)) {
                try {
                    msg = new MemberPushMessage();
                    JSONObject obj = new JSONObject(data);
                    msg.title = obj.optString("title", "");
                    msg.subTitle = obj.optString("sub_title", "");
                    msg.deeplink = obj.optString("deeplink", "");
                    obj.optString("ucid", null);
                    msg.messageType = obj.optInt("message_type", 0);
                    JSONObject extInfo = obj.optJSONObject("ext_info");
                    if (extInfo != null) {
                        extInfo.optInt("expired_day_count", -1);
                    }
                    // memberType is null when ext_info or its member_type key is missing. Type 5
                    // reports this value as effect_member.
                    msg.memberType = extInfo != null ? extInfo.optString("member_type", null) : null;
                } catch (Exception e) {
                    Logger2.logException("", e);
                    msg = null;
                }
            }
            if (msg != null) {
                // Types 2 and 3 store the raw payload under a settings key before the toolbar is
                // shown. Type 1 records the payload through DailyMarkStore instead. A missing
                // message_type reads as 0, which falls to the final branch and only shows the
                // toolbar.
                if (msg.messageType == 2 || msg.messageType == 3) {
                    SettingsManager.getInstance().putString("setting_clouddrive_last_member_receive_msg", data);
                    CloudDriveToolBarMessageManager.getInstance().handleMemberPush(msg);
                } else if (msg.messageType == 1) {
                    DailyMarkStore.getInstance().saveRecord(pMessageData.getData());
                    CloudDriveToolBarMessageManager.getInstance().handleMemberPush(msg);
                } else if(msg.messageType == 5) {
                    // 会员状态变更
                    EventDispatcher2.getInstance().sendMessage(NotificationIds.MEMBER_CHANGED);
                    // The stat pairs the member type held in MemberModel when the push arrives
                    // with the type carried in the push.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ev_ac", "cloud_drive_member");
                    params.put("action", "change");
                    params.put("current_member", MemberModel.getInstance().getMemberType());
                    params.put("effect_member", msg.memberType);
                    CloudDriveStats.reportStat("clouddrive_perf_counting", "", params);
                } else {
                    CloudDriveToolBarMessageManager.getInstance().handleMemberPush(msg);
                }
            }
        } else if ("clouddrive_server_channel_c".equals(pMessageData.getChannelId())) {
            // PC transfer channel. A JSONException discards the message, and the empty-payload
            // case leaves msg null, so both are filtered out by the check below.
            String data = pMessageData.getData();
            CloudDriveReceivePCMessageData msg = null;
            if (!TextUtils.isEmpty(data)) {
                msg = new CloudDriveReceivePCMessageData();
                try {
                    JSONObject messageJson = new JSONObject(data);
                    msg.setTitle(messageJson.optString("title"));
                    msg.setType(messageJson.optString("type"));
                    msg.setBehaviorSource(messageJson.optString("behavior_source"));
                    msg.setDeviceInfo(messageJson.optJSONObject("device_info"));
                    JSONArray fidArray = messageJson.optJSONArray("fid_list");
                    List<String> fids = new ArrayList<>();
                    if (fidArray != null) {
                        // Each fid is converted with optString, so a non-string entry becomes its
                        // string form and a missing entry becomes "".
                        for (int i = 0; i < fidArray.length(); i++) {
                            fids.add(fidArray.optString(i));
                        }
                    }
                    msg.setFidList(fids);
                    JSONObject extraJson = messageJson.optJSONObject("extra");
                    // extra is never set to null here; an absent extra becomes an empty object,
                    // which keeps the later reads safe.
                    msg.setExtra(extraJson != null ? extraJson : new JSONObject());
                    msg.setEventTime(messageJson.optLong("event_time"));
                    msg.setTraceID(messageJson.optString("trace_id"));
                } catch (JSONException ignored) {
                    msg = null;
                }
            }
            // The expiration window is given in hours. The default of 720 hours gives a limit of
            // 720*60*60*1000 = 2,592,000,000 ms, which is past int range; the long literals keep
            // the product from overflowing.
            int dataExpirationDuration = PelreTo.getInt("clouddrive_trans_data_expiration_duration", 720);
            long eventTimeLimit = System.currentTimeMillis() - dataExpirationDuration * 60L * 60L * 1000l;
            // Messages with an event time older than the window are dropped. A missing event_time
            // reads as 0, so such messages always fall outside the window.
            if (msg != null && eventTimeLimit <= msg.getEventTime()) {
                // A message without a type is dropped before any stat is sent.
                if (TextUtils.isEmpty(msg.getType())) {
                    return;
                }
                JSONObject extraObj = msg.getExtra();

                String fromWhere = "";
                if (extraObj != null) {
                    String groupId = extraObj.optString("group_id");
                    if (TextUtils.isEmpty(groupId)) {
                        // When no group_id is supplied, a random UUID stands in, so every such
                        // message gets a different id.
                        groupId = UUID.randomUUID().toString();
                    }
                    String content = extraObj.optString("content");
                    String qk_doc_title = extraObj.optString("qk_doc_title");
                    fromWhere = extraObj.optString("fromwhere");
                    try {
                        // This copies fromwhere into the message's own extra object under the key
                        // from_where, which changes the object held by msg.
                        extraObj.putOpt("from_where", fromWhere);
                    } catch (JSONException ignored) {
                    }
                }

                JSONObject info = msg.getDeviceInfo();
                String deviceModel = "";
                String deviceName = "";
                if (info != null) {
                    deviceModel = info.optString("device_model");
                    deviceName = info.optString("device_name");
                }

                // from_where is "" whenever the extra object lacked fromwhere. No event is sent if
                // buildStatKey returns null.
                HashMap<String, String> params = new HashMap<>();
                params.put("from_where", fromWhere);
                params.put("trace_id", msg.getTraceID());
                StatEvent statEvent = CloudDriveStats.buildStatKey("news_upass_receive", "0", "0");
                if (statEvent != null) {
                    CloudDriveStats.statCustomEvent(statEvent, "unknown", params);
                }
            }
        } else if ("cloud_drive_video_resolution_trans_finish".equals(pMessageData.getChannelId())) {
            String data = pMessageData.getData();
            // Video resolution transcode results are passed to the downloader as the raw string,
            // without parsing.
            CloudDriveDownloader.getInstance().onVideoTransMessage(data);
        }
    }


    /**
     * Filled from the member channel payload and passed to the toolbar message manager. memberType
     * may be null, while the string fields default to "" when their keys are absent.
     */
    public static class MemberPushMessage {
        public String title;
        public String subTitle;
        public String deeplink;
        public String memberType;
        public int messageType;
    }

    /**
     * Every field has a default value: empty strings, and a level of 1.
     */
    public static class PushFlags {
        public String title = "";
        public String subTitle = "";
        public String link = "";
        public String label = "";
        public int level = 1;
    }
}
