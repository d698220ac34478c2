/*
 * Decides whether a home-page toolbar bubble is shown for cloud drive task messages, member
 * pushes, novel reading and mini-series pushes, and queues the ones that cannot be shown yet. Each
 * message becomes a JSON object and goes to showBubble, which asks checkIfNeedShowBubble for a
 * verdict. Blocked messages are kept by type in pendingMessages and mirrored to settings.
 * checkPendingMessages later replays the highest-priority queued one, or else polls fresh cloud
 * drive task messages. When a bubble appears, its listener calls increaseShowTime, which drops the
 * type from the queue and updates per-day counts and the global last-show time. Channel settings,
 * the interval and the display duration are read from CMS data only in the constructor of the
 * singleton.
 */
package app.bubble;

import com.alrivik.feature.homepage.HomePageView;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageHelper;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager;
import com.alrivik.feature.clouddrive.message.CloudDriveTaskMessage;
import com.alrivik.feature.clouddrive.push.CloudDriveRmbListener;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.ui.bubble.model.BubbleController;
import com.alrivik.ui.bubble.model.CloudDriveBubbleManager;
import com.alrivik.ui.bubble.model.CmsCloudDriveData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import media.util.DateUtils2;
import settings.SettingsManager;
import org.json.JSONException;
import org.json.JSONObject;
import fennelin.PopCallback;
import fennelin.FenneLin;
import message.EventDispatcher;
import message.MessageIds;

public class CloudDriveToolBarMessageManager {
    /**
     * External switch set through setMessageEnable. While false, checkIfNeedShowBubble queues
     * messages instead of showing them.
     */
    private boolean messageEnable = true;
    /**
     * Task type of the bubble now on screen. It is set in onShow and cleared on dismiss or click,
     * and hideBubble acts only while it is non-null.
     */
    private String currentType;
    /**
     * While false, addPendingMessage drops messages instead of queueing them.
     */
    private boolean messageQueueEnable = true;
    /**
     * Keyed by bubble channel, which is the same string as the type passed to showBubble
     * ("clouddrive", "member", ...). It supplies priority, enable flag, coldStartTriggerOnly and
     * authMaxOfDay per type.
     */
    private Map<String, CmsCloudDriveData.CloudBubbleConfig> channelConfigs = new HashMap<>();
    /**
     * Maps each type to its latest blocked message, so a newer message of the same type replaces
     * the older one. The whole object is persisted under setting_clouddrive_bubble_pendinglist.
     */
    private JSONObject pendingMessages = new JSONObject();
    /**
     * Holds "date" (the millis when the current day's counting began) plus one show count per
     * type. It is persisted under setting_clouddrive_bubble_status.
     */
    private JSONObject bubbleStatus;
    /**
     * Defaults used when no CMS bubble data exists. With bubbleEnable left false,
     * checkIfNeedShowBubble rejects every message.
     */
    private boolean bubbleEnable = false;
    private int bubbleIntervalMinutes = 30;
    private int bubbleShowSeconds = 5;
    /**
     * In-memory only and filled on every onShow, so it can hold duplicates. It is what the
     * coldStartTriggerOnly rule checks, meaning "already shown since this instance was created".
     */
    private List shownTypes = new ArrayList();

    /**
     * Loads CMS bubble settings, registers the home scene for task messages, then restores the
     * queue and the daily counts from settings. The homePageView argument is not read here.
     */
    CloudDriveToolBarMessageManager(HomePageView homePageView ) {
        CmsCloudDriveData firstBubbleData = CloudDriveBubbleManager.getInstance().getFirstBubbleData();
        ULog.i("CloudDriveToolBarMessageManager","initCMSData: " + firstBubbleData);
        if (firstBubbleData != null && firstBubbleData.bubbleConfigs != null) {
            bubbleEnable = firstBubbleData.bubbleTriggerEnable;
            bubbleIntervalMinutes = firstBubbleData.bubbleTimeInterval;
            bubbleShowSeconds = firstBubbleData.bubbleShowDuration;
            for (CmsCloudDriveData.CloudBubbleConfig bubbleConfig : firstBubbleData.bubbleConfigs) {
                ULog.i("CloudDriveToolBarMessageManager","initCMSData: " + bubbleConfig.bubbleChannel);
                // If the CMS list repeats a channel, the later entry overwrites the earlier one.
                this.channelConfigs.put(bubbleConfig.bubbleChannel, bubbleConfig);
            }
        }

        // Registers the scene that checkPendingMessages later polls with pollTaskMessages.
        CloudDriveMessageHelper.getInstance().registerScene(CloudDriveMessageManager.CloudDriveMessageScene.QUARK_HOME);
        String pendingStr = SettingsManager.getInstance().getString("setting_clouddrive_bubble_pendinglist", "{}");
        try {
            ULog.i("CloudDriveToolBarMessageManager","init pending result: " + pendingStr);
            // On malformed JSON the field keeps the empty object from its initializer.
            pendingMessages = new JSONObject(pendingStr);
        } catch (JSONException e) {
            ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
        }
        // If the stored status fails to parse, bubbleStatus stays null until increaseShowTime
        // creates it.
        if (bubbleStatus == null) {
            String bubbleStatusStr = SettingsManager.getInstance().getString("setting_clouddrive_bubble_status", "{}");
            try {
                ULog.i("CloudDriveToolBarMessageManager","init bubbleShowStatus: " + bubbleStatusStr);
                bubbleStatus = new JSONObject(bubbleStatusStr);
            } catch (JSONException e) {
                ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
            }
        }
    }

    /**
     * Lazy holder: the JVM creates INSTANCE once, thread-safely, on the first getInstance call.
     * The home page view passed is null.
     */
    private static class InstanceHolder {
        static CloudDriveToolBarMessageManager INSTANCE = new CloudDriveToolBarMessageManager(null);
    }

    public static CloudDriveToolBarMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取事件类型
     */
    private String getTaskTypeName(CloudDriveTaskMessage.Type type) {
        // Any type not listed below keeps "unknown". The result becomes the bubble's task_type
        // and, once shown, currentType.
        String typeStr = "unknown";
        switch (type) {
            case CLOUD_DRIVE_UNZIP:  //解压
            {
                typeStr = "cloud_decompress";
            }
            break;
            case CLOUD_DRIVE_DOWNLOAD: //下载
            {
                typeStr = "download";
            }
            break;
            case CLOUD_DRIVE_UPLOAD: //上传
            {
                typeStr = "upload";
            }
            break;
            // All seven backup variants collapse to the single "backup" type.
            case CLOUD_DRIVE_BACKUP_QQ: //qq图片备份
            case CLOUD_DRIVE_BACKUP_IMAGE: //相册备份
            case CLOUD_DRIVE_BACKUP_VIDEO: //视频备份
            case CLOUD_DRIVE_BACKUP_WEIXIN: //微信备份
            case CLOUD_DRIVE_BACKUP_PACKAGE: //安装包备份
            case CLOUD_DRIVE_BACKUP_DOCUMENT: //文档备份
            case CLOUD_DRIVE_BACKUP_AUDIO: //音频备份
            {
                typeStr = "backup";
            }
            break;
            case CLOUD_DRIVE_OFFLINE:  // 离线任务
            {
                typeStr = "cloud_save";
            }
            break;
            case CLOUD_DRIVE_THIRD_TASK_PIC_FAV: //提取图片
            {
                typeStr = "imgsave";
            }
            break;
            case CLOUD_DRIVE_THIRD_TASK_DOCUMENTS_EXPORT://文档互导
            {
                typeStr = "wenku";
            }
            break;
            case CLOUD_DRIVE_SHARE_SUBSCRIBE://订阅分享
            {
                typeStr = "share_subscribe";
            }
            break;
            case CLOUD_DRIVE_THIRD_TASK_CAMERA_SCAN_EXPORT: //camera扫描存储
            {
                typeStr = "scan";
            }
            break;
            case CLOUD_DRIVE_THIRD_TASK_PROFILE_PHOTO_EXPORT: //一寸照片存储
            {
                typeStr = "profile";
            }
            break;
            case CLOUD_DRIVE_TRANSFORM://文件转换
            {
                typeStr = "cloud_transfer_pdf";
            }
            break;
        }
        return typeStr;
    }

    /**
     * Set by showRunningTaskLottie when a running-task animation is requested, and reset to null
     * by registerMessageListener.
     */
    private String lottieType;
    public String getLottieType() {
        return lottieType;
    }

    public String getCurrentType() {
        return currentType;
    }

    /**
     * The reason is passed through unchanged to BubbleManager. Nothing happens when no bubble from
     * this class is on screen.
     */
    public void hideBubble(int reason ) {
        if (currentType != null) {
            BubbleManager.InstanceHolder.getInstance().dismissBubble(false, reason);
        }
    }

    /**
     * Only the "clouddrive" entry is removed, and other types stay queued. The settings copy is
     * rewritten only by the next addPendingMessage or increaseShowTime.
     */
    public void setMessageQueueDisabled(boolean disabled ) {
        messageQueueEnable = !disabled;
        if (disabled && pendingMessages != null ) {
            pendingMessages.remove("clouddrive");
        }
    }

    /**
     * Stores the message under its type, replacing any earlier one. It then persists the whole
     * queue, even when the put failed.
     */
    private void addPendingMessage(String type, JSONObject bubbleMessageJO ) {
        if (!messageQueueEnable) {
            ULog.i("CloudDriveToolBarMessageManager","addPendingList, message queue not enable");
            return;
        }
        if (pendingMessages == null) {
            pendingMessages = new JSONObject();
        }
        try {
            pendingMessages.put(type, bubbleMessageJO);
        } catch (JSONException e) {
            ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
        }
        SettingsManager.getInstance().setString("setting_clouddrive_bubble_pendinglist", pendingMessages.toString());
        ULog.i("CloudDriveToolBarMessageManager","addPendingList, PENDINGLIST, " + pendingMessages.toString());
    }

    /**
     * First retries queued messages. Only when none qualifies does it pull a new cloud drive task
     * message for the home scene, and both paths go through showBubble.
     */
    public void checkPendingMessages() {
        boolean loadLocalData = true;
        // The user's bottom-message preference is off, so nothing is replayed or polled.
        if (!SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true)) {
            return;
        }
        try {
            if (pendingMessages != null && channelConfigs != null) {
                Iterator<String> keys = pendingMessages.keys();
                JSONObject highestObject = null;
                // With a start of 0 and a strict comparison, entries whose channel has no config
                // or a priority of 0 or less never win, and ties keep the key met first. Example:
                // pending member (priority 3) and clouddrive (priority 5) pick clouddrive.
                int highestPriority = 0;
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The cast relies on every queued value being an object. addPendingMessage
                    // stores JSONObjects, and parsing the persisted string restores them as
                    // JSONObject.
                    JSONObject bubbleJO = (JSONObject) pendingMessages.get(key);
                    // Entries lacking either key are skipped. Messages from handleMiniSeriesPush
                    // carry neither "type" nor "task_type", so they are not picked here.
                    if (bubbleJO.has("type") && bubbleJO.has("task_type")) {
                        if (channelConfigs != null && channelConfigs.get(key) != null && channelConfigs.get(key).bubbleChannelPriority > highestPriority) {
                            highestPriority = channelConfigs.get(key).bubbleChannelPriority;
                            highestObject = bubbleJO;
                        }
                    }
                }
                if (highestObject != null) {
                    ULog.i("CloudDriveToolBarMessageManager", "checkPendingMsg, doShowBubble, " + highestObject.toString());
                    // Once a queued message is chosen, polling is skipped even if showBubble
                    // blocks it again, in which case it is re-queued under the same key.
                    loadLocalData = false;
                    showBubble(highestObject.getString("type"), highestObject, highestObject.getString("task_type"));
                }
            }
        } catch (JSONException e) {
            ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
        }

        // 处理网盘消息队列
        if (loadLocalData) {
            List<CloudDriveTaskMessage> cloudDriveTaskMessageList;

            // When logged out the list is empty and no task bubble is built.
            if (!AccountManager.getInstance().isLogin()) {
                cloudDriveTaskMessageList = new ArrayList<>();
            } else {
                // 拉取首页场景的网盘消息
                cloudDriveTaskMessageList =  CloudDriveMessageHelper.getInstance().pollTaskMessages(CloudDriveMessageManager.CloudDriveMessageScene.QUARK_HOME);
            }

            if (cloudDriveTaskMessageList.size() > 0) {
                ULog.i("CloudDriveToolBarMessageManager","checkClouddriveMessage, cloudDriveTaskMessageList size, " + cloudDriveTaskMessageList.size());
                // Only the first polled message is turned into a bubble in this call.
                CloudDriveTaskMessage cloudDriveTaskMessage = cloudDriveTaskMessageList.get(0);
                JSONObject bubbleJO = new JSONObject();
                try {
                    bubbleJO.put("type", "clouddrive");
                    bubbleJO.put("message", cloudDriveTaskMessage.getTitle());
                    bubbleJO.put("sub_message", cloudDriveTaskMessage.getSubTitle());
                    String type = getTaskTypeName(cloudDriveTaskMessage.getType());
                    bubbleJO.put("task_type", type);
                    String link = cloudDriveTaskMessage.getUrl();
                    // A task message without a URL ends the method with no bubble and nothing
                    // queued.
                    if (link != null) {
                        bubbleJO.put("right_deeplink", link);
                    } else {
                        return;
                    }
                    ULog.i("CloudDriveToolBarMessageManager","handleClouddriveMessage, before doShowBubble, " + bubbleJO.toString());
                    // "clouddrive" is both the channel key for channelConfigs and the queue key
                    // that setMessageQueueDisabled clears.
                    showBubble("clouddrive", bubbleJO, type);
                } catch (JSONException e) {
                    ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
                }
            }
        }
    }


    /**
     * 根据运行中的任务类型，播放工具栏网盘 lottie 动画
     */
    public static void showRunningTaskLottie(CloudDriveToolBarMessageManager helper, CloudDriveTaskMessage.CloudDriveRunningTaskMessage task) {
        // Only download, upload and the backup variants yield an animation path. For other types
        // path stays null, no message is sent and lottieType keeps its previous value.
        if (task != null) {
            String taskType = null;
            String path = null;
            switch (task.getType()) {
                case CLOUD_DRIVE_DOWNLOAD:
                    taskType = "download";
                    path = "lottie/cloud_toolbar_lottie/download";
                    break;
                case CLOUD_DRIVE_UPLOAD:
                    taskType = "upload";
                    path = "lottie/cloud_toolbar_lottie/upload";
                    break;
                case CLOUD_DRIVE_BACKUP_QQ:
                case CLOUD_DRIVE_BACKUP_IMAGE:
                case CLOUD_DRIVE_BACKUP_VIDEO:
                case CLOUD_DRIVE_BACKUP_WEIXIN:
                case CLOUD_DRIVE_BACKUP_PACKAGE:
                case CLOUD_DRIVE_BACKUP_DOCUMENT:
                case CLOUD_DRIVE_BACKUP_AUDIO:
                    taskType = "backup";
                    path = "lottie/cloud_toolbar_lottie/backup";
                    break;
            }
            if (path != null) {
                // Records the animation's task type on the given instance so getLottieType can
                // report it.
                helper.lottieType = taskType;
                Bundle bundle = new Bundle();
                bundle.putString("name", "clouddrive");
                bundle.putInt("repeatTime", 0);
                bundle.putString("lottie_path", path);
                bundle.putBoolean("isFromLocal", true);
                // The bundle keys are what the MSG_SHOW_TOOLBAR_LOTTIE handler receives. The path
                // points at a local asset folder, as isFromLocal states.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_TOOLBAR_LOTTIE, 0, 0, bundle);
            }
        }
    }

    private boolean checkIfNeedShowBubble(String type, JSONObject bubbleMessageJO ) {
        ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, doShowBubble enter");
        // Checks run in a fixed order and the first failing one decides. Failures caused by the
        // pop manager, a running lottie, messageEnable, coldStartTriggerOnly or the interval queue
        // the message. A disabled channel or the daily cap drops it.
        boolean shouldShow = true;
        // The one-element array lets BooleanValueCallback hand back the result of the
        // MSG_CHECK_TOOLBAR_LOTTIE_SHOWING dispatch through hasBubbleShowing[0].
        boolean[] hasBubbleShowing = new boolean[1];
        // 用户偏好设置
        if (!SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true)) {
            return false;
        }
        // The query is made only on the main thread. Elsewhere hasBubbleShowing[0] stays false, so
        // the lottie check below never blocks.
        if (ThreadManager.isMainThread()) {
            BooleanValueCallback listener = new BooleanValueCallback(hasBubbleShowing);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_TOOLBAR_LOTTIE_SHOWING, 0, 0, listener);
        }
        if (bubbleMessageJO != null) {
            ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, type, " + type +  " ,bubbleMessageJO, " + bubbleMessageJO.toString());
        }
        try {
            // CMS master switch. A message rejected here is not queued.
            if (!bubbleEnable) {
                // 是否能弹，cms控制
                shouldShow = false;
                ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, mBubbleEnable, " + bubbleEnable);
            } else {
                // Asks the home page's bottom pop manager whether a local entity of priority 100
                // may show now. With no manager, showing is allowed.
                LocalPopEntity popEntity = new LocalPopEntity();
                FenneLin fenneLin = HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager();
                boolean canShow = true;
                if (fenneLin != null) {
                    canShow = fenneLin.canShow(popEntity);
                }
                if (!canShow) {
                    // 思路：放到队列中
                    shouldShow = false;
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, HomePageBottomPopControl false:" + Thread.currentThread());
                    addPendingMessage(type, bubbleMessageJO);
                } else if (hasBubbleShowing[0]) {
                    // 思路：放到队列中
                    shouldShow = false;
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, mBubbleEnable false, lottie showing:" + Thread.currentThread());
                    addPendingMessage(type, bubbleMessageJO);
                } else if (!messageEnable) {
                    // 是否能展示消息
                    shouldShow = false;
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, mMessageEnable, " + messageEnable);
                    addPendingMessage(type, bubbleMessageJO);
                } else if (channelConfigs != null && channelConfigs.get(type) != null && !channelConfigs.get(type).bubbleChannelEnable) {
                    // 根据cms配置，确定是否要展示
                    shouldShow = false;
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, bubbleChannelEnable false");
                } else if (channelConfigs != null && channelConfigs.get(type) != null && channelConfigs.get(type).coldStartTriggerOnly && shownTypes.contains(type)) {
                    // 根据cms配置中coldStartTriggerOnly来判断，如果已展示过，也不展示
                    shouldShow= false;
                    addPendingMessage(type, bubbleMessageJO);
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, type has shown " + type);
                } else {
                    long lastShowTime = SettingsManager.getInstance().getLong("setting_clouddrive_bubble_lastshowtime", 0L);
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, lastShowTime, " + lastShowTime);
                    // The interval is global across types, and asr_task_result is exempt. Example:
                    // a 30-minute interval is 1,800,000 ms, so a show 10 minutes ago (600,000 ms)
                    // blocks and queues. A lastShowTime of 0 means never shown, which passes.
                    if (!"asr_task_result".equals(type) && lastShowTime > 0 && System.currentTimeMillis() - lastShowTime < bubbleIntervalMinutes * 60 * 1000L) {
                        shouldShow = false;
                        ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, lastShowTime, not exceed interval, " + bubbleIntervalMinutes);
                        addPendingMessage(type, bubbleMessageJO);
                    }

                    // The daily cap is still evaluated after an interval rejection, but it can
                    // only keep shouldShow false.
                    long lastShowTimeOfDay = 0;
                    ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, mBubbleStatus, " + bubbleStatus.toString());
                    if (bubbleStatus != null && bubbleStatus.has("date")) {
                        lastShowTimeOfDay = bubbleStatus.getLong("date");
                    }
                    if (lastShowTimeOfDay > 0) {
                        if (DateUtils2.isSameDay(lastShowTimeOfDay, System.currentTimeMillis())) {
                            ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, isSameDay");
                            int count = 0;
                            if (bubbleStatus != null && bubbleStatus.has(type)) {
                                count = bubbleStatus.getInt(type);
                            }
                            // Default cap of 2 per day when the channel has no config. Example: a
                            // count of 2 against a cap of 2 blocks without queueing, while a count
                            // of 1 passes.
                            int authMaxOfDay = 2;
                            if (channelConfigs != null && channelConfigs.get(type) != null) {
                                authMaxOfDay = channelConfigs.get(type).authMaxOfDay;
                            }
                            if (count >= authMaxOfDay) {
                                shouldShow = false;
                                ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, exceed max show time: " + count);
                            }
                        }
                        else {
                            ULog.i("CloudDriveToolBarMessageManager","checkIfNeedShowBubble, not same day");
                            // On a new day only the in-memory status is reset. The next
                            // increaseShowTime sees no "date" and starts counting at 1.
                            bubbleStatus = new JSONObject();
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Any JSON read failure while checking means the bubble is not shown.
            shouldShow = false;
            ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
        }
        return shouldShow;
    }

    /**
     * 每种类型的弹幕都有一个最大限制和间隔时间
     * 放到一个统一的类来管理
     */
    public boolean showBubble(String type, JSONObject bubbleMessageJo, String taskType ) {

        boolean shouldShow = checkIfNeedShowBubble(type, bubbleMessageJo);
        // Used only by the novel branch, where it is enqueued with the pop manager in onShow.
        PopViewListener popViewListener = new PopViewListener();

        if (shouldShow) {
            ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, doShowBubble checkIfNeedShowBubble yes");
            BubbleController.BubbleTask bubbleTask = new BubbleController.BubbleTask();
            CustomExtra.ShowScene showScene = new CustomExtra.ShowScene();
            // Restricts the bubble to the home page.
            showScene.addPage("page_home");
            if (TextUtils.equals(type, "novel")) {
                BubbleItem.TextBubbleData data = new BubbleItem.TextBubbleData();
                // Fields are read in order, so a missing key throws and leaves the later fields
                // unset. The exception is swallowed, and a partly filled bubble is still shown.
                try {
                    data.setTitle(bubbleMessageJo.getString("bookName"));
                    data.setSubtitle(bubbleMessageJo.getString("lastReadChapterName"));
                    data.setSourceTag(bubbleMessageJo.getString("coverUrl"));
                    data.setDetail(bubbleMessageJo.getString("scheme"));
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("bookId", bubbleMessageJo.getString("bookId"));
                    extra.put("cg", bubbleMessageJo.getString("cg"));
                    extra.put("localBookType", bubbleMessageJo.getString("localBookType"));
                    data.extras = extra;
                } catch (Exception e) {
                }

                final BubbleItem<BubbleItem.TextBubbleData> bubble = new BubbleItem<>(4, data);
                // Converts seconds to milliseconds, so 5 seconds becomes 5000.
                bubble.setTimestamp(bubbleShowSeconds * 1000);
                bubble.setListener(new BubbleItem.BubbleListener() {
                    @Override
                    public void onShow() {
                        ULog.i("CloudDriveToolBarMessageManager","doShowBubble, doShowBubble onShow, " + type);
                        currentType = taskType;
                        shownTypes.add(type);
                        // Besides the shared bookkeeping, this listener enqueues a LocalPopEntity
                        // in the pop manager. canShow then sees the bubble, and PopViewListener
                        // dismisses the bubble if the manager dismisses the entity.
                        increaseShowTime(CloudDriveToolBarMessageManager.this, type);
                        HashMap<String, String> stat = new HashMap<>();
                        stat.put("location", "novel");
                        // The text is title plus subtitle, or "" when the title is empty, even if
                        // a subtitle exists.
                        stat.put("text", TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle() + (TextUtils.isEmpty(data.getSubtitle()) ? "" : data.getSubtitle()));
                        stat.put("type", "novel_recent_read");
                        if (data.extras != null) {
                            stat.put("book_id", TextUtils.isEmpty(data.extras.get("bookId")) ? "" : data.extras.get("bookId"));
                            stat.put("cg", TextUtils.isEmpty(data.extras.get("cg")) ? "" : data.extras.get("cg"));
                        }
                        StatAgent.onEvent(HomePageStatKeys.BUBBLE_SHOW, stat);
                        FenneLin fenneLin = HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager();
                        if (fenneLin != null) {
                            LocalPopEntity popEntity = new LocalPopEntity();
                            fenneLin.enqueue(popViewListener, popEntity);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, doShowBubble onDismiss, " + type);
                        currentType = null;
                        FenneLin fenneLin = HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager();
                        if (fenneLin != null) {
                            LocalPopEntity popEntity = new LocalPopEntity();
                            // Releases the pop manager slot taken in onShow, so later canShow
                            // checks are no longer blocked by this bubble.
                            fenneLin.remove(popEntity);
                        }
                    }

                    @Override
                    public void onClick() {
                        currentType = null;
                    }
                });
                data.setClickListener(new NovelBubbleClickListener(data));
                bubbleTask.setShowScene(showScene);
                bubbleTask.setBubbleView(bubble);
            } else if (TextUtils.equals(type, "mini_series")) {
                BubbleItem.TextBubbleData data = new BubbleItem.TextBubbleData();
                // optString and optInt supply defaults, so missing fields never throw here. A
                // missing episode becomes 1.
                String title = bubbleMessageJo.optString("title", "");
                String subTitle = bubbleMessageJo.optString("subtitle", "");
                data.setTitle(title);
                data.setSubtitle(subTitle);
                HashMap<String, String> extra = new HashMap<>();
                String coverUrl = bubbleMessageJo.optString("cover", "");
                String seriesId = bubbleMessageJo.optString("series_id", "");
                int episodeNo = bubbleMessageJo.optInt("episode_no", 1);
                extra.put("cover", coverUrl);
                extra.put("series_id", seriesId);
                extra.put("episode_no", String.valueOf(episodeNo));
                data.extras = extra;
                final BubbleItem<BubbleItem.TextBubbleData> bubble = new BubbleItem<>(5, data);
                bubble.setTimestamp(bubbleShowSeconds * 1000L);
                // The show, dismiss and click handling for this kind lives in
                // MiniSeriesBubbleCallback, which receives this manager and the series details.
                bubble.setListener(new MiniSeriesBubbleCallback(this, taskType, seriesId, title, episodeNo));
                bubbleTask.setBubbleView(bubble);
                bubbleTask.setShowScene(showScene);
            } else {
                // The generic bubble carries the whole message JSON as its content. Clicks go to
                // JsonBubbleClickListener together with the task type.
                final BubbleItem<BubbleItem.JsonBubbleData> bubble = new BubbleItem<>(2, new BubbleItem.JsonBubbleData());
                bubble.setTimestamp(bubbleShowSeconds * 1000);
                bubble.getContent().setJson(bubbleMessageJo.toString());
                bubble.setListener(new BubbleItem.BubbleListener() {
                    @Override
                    public void onShow() {
                        ULog.i("CloudDriveToolBarMessageManager","doShowBubble, doShowBubble onShow, " + type);
                        currentType = taskType;
                        shownTypes.add(type);
                        increaseShowTime(CloudDriveToolBarMessageManager.this,type );
                        HashMap<String, String> stat = new HashMap<>();
                        stat.put("location", "clouddrive");
                        // optString yields "" when "message" is absent, so the stat event still
                        // fires.
                        stat.put("text", bubbleMessageJo.optString("message"));
                        stat.put("type", taskType);
                        StatAgent.onEvent(HomePageStatKeys.BUBBLE_SHOW, stat);
                    }

                    @Override
                    public void onDismiss() {
                        ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, doShowBubble onDismiss, " + type);
                        currentType = null;
                    }

                    @Override
                    public void onClick() {
                        currentType = null;
                    }
                });
                bubbleTask.setShowScene(showScene);
                bubbleTask.setBubbleView(bubble);
                bubble.getContent().setClickListener(new JsonBubbleClickListener(bubbleMessageJo,taskType));
            }
            // Dismisses any toast before the bubble is posted.
            ToastManager.getInstance().dismiss();
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_BUBBLE, 0, 0, bubbleTask);
            return true;
        }
        return false;
    }

    /** A bubble of this type (task type taskType) came on screen: the onShow bookkeeping of the inline listeners. */
    void onBubbleShown(String type, String taskType) {
        currentType = taskType;
        shownTypes.add(type);
        increaseShowTime(this, type);
    }

    /** The bubble went away or was clicked. */
    void onBubbleGone() {
        currentType = null;
    }

    /**
     * Static and operates on the given manager. It removes the type from the queue, then bumps
     * that type's count for the current day and stores the global last-show time. Example: a
     * status with today's date and member at 1 becomes member 2 after a member show.
     */
    static void increaseShowTime(CloudDriveToolBarMessageManager bubbleManager, String type ) {
        if (bubbleManager.pendingMessages != null) {
            // A shown type is no longer pending, and the queue is persisted right away.
            bubbleManager.pendingMessages.remove(type);
            SettingsManager.getInstance().setString("setting_clouddrive_bubble_pendinglist", bubbleManager.pendingMessages.toString());
            ULog.i("CloudDriveToolBarMessageManager","checkPendingMsg, removePendingMsg, " + bubbleManager.pendingMessages.toString());
        }
        if (bubbleManager.bubbleStatus == null) {
            bubbleManager.bubbleStatus = new JSONObject();
        }
        try {
            if (bubbleManager.bubbleStatus.has("date")) {
                boolean isSameDay = DateUtils2.isSameDay(bubbleManager.bubbleStatus.getLong("date"), System.currentTimeMillis());
                if (isSameDay) {
                    int count = 0;
                    if (bubbleManager.bubbleStatus != null && bubbleManager.bubbleStatus.has(type)) {
                        count = bubbleManager.bubbleStatus.getInt(type) + 1;
                    } else {
                        count = 1;
                    }
                    bubbleManager.bubbleStatus.put(type, count);
                } else {
                    // The stored date belongs to an earlier day, so counting restarts with this
                    // type at 1.
                    bubbleManager.bubbleStatus.put("date", System.currentTimeMillis());
                    bubbleManager.bubbleStatus.put(type, 1);
                }
            } else {
                bubbleManager.bubbleStatus.put("date", System.currentTimeMillis());
                bubbleManager.bubbleStatus.put(type, 1);
            }
        } catch (JSONException e) {
            ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
        }
        // This single timestamp drives the interval check for every type except asr_task_result.
        SettingsManager.getInstance().setLong("setting_clouddrive_bubble_lastshowtime", System.currentTimeMillis());
        ULog.i("CloudDriveToolBarMessageManager","increaseShowTime, ", bubbleManager.bubbleStatus.toString());
        SettingsManager.getInstance().setString("setting_clouddrive_bubble_status", bubbleManager.bubbleStatus.toString());

    }

    /**
     * When the pop manager dismisses the entity, the bubble is dismissed too, with reason 5.
     */
    public static class PopViewListener implements PopCallback {

        @Override
        public void onDismiss2(PopEntity entity) {
            BubbleManager.InstanceHolder.getInstance().dismissBubble(true, 5);

        }
    }

    /**
     * Local entity of priority 100. A fresh instance is used for each canShow, enqueue and remove
     * call.
     */
    public static class LocalPopEntity extends PopEntity {

        LocalPopEntity() {
            super(PopEntity.Type.Local, null);
            setPriority(100);
        }

    }

    /**
     * When disabled, incoming messages are queued by checkIfNeedShowBubble until
     * checkPendingMessages runs again.
     */
    public void setMessageEnable(boolean enable ) {
        messageEnable = enable;
    }

    /**
     * Clears the lottie type, then loads messages only if the CMS flag equals "1" (default "1")
     * and the user preference is on. CloudDriveMessageCallback receives this instance.
     */
    public void registerMessageListener() {
        lottieType = null;
        boolean enable = "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_drive_lottie_enable", "1"));
        if (enable) {
            if (SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true)) {
                CloudDriveMessageManager.loadMessages(new CloudDriveMessageCallback(this));
            }
        }
    }

    /**
     * Turns a member push into a "member" bubble. Its task type is the push's numeric messageType
     * as a string.
     */
    public void handleMemberPush(CloudDriveRmbListener.MemberPushMessage messageFlags ) {
        if (!SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true)) {
            ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, bubble setting disable");
            return;
        }
        if (messageFlags != null) {
            String title = messageFlags.title;
            String subTitle = messageFlags.subTitle;
            String link = messageFlags.deeplink;
            String taskType = String.valueOf(messageFlags.messageType);
            JSONObject bubbleJO = new JSONObject();
            try {
                bubbleJO.put("type", "member");
                bubbleJO.put("message", title);
                if (subTitle != null) {
                    bubbleJO.put("sub_message", subTitle);
                }
                // An empty or null deeplink falls back to the membership page URL from CMS config.
                bubbleJO.put("right_deeplink", TextUtils.isEmpty(link) ? CMSService.getInstance().getParamConfig("cms_membership_page_url", "https://membership.example/routes/index") : link);
                bubbleJO.put("task_type", taskType);
            } catch (JSONException e) {
                ULog.i("CloudDriveToolBarMessageManager",e.getMessage());
            }
            ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, before doShowBubble, " + bubbleJO.toString());
            // The result is only logged. A blocked member message may already have been queued by
            // checkIfNeedShowBubble.
            boolean shouldHandle = showBubble("member", bubbleJO, taskType);
            ULog.i("CloudDriveToolBarMessageManager","handleMemberMessage, shouldHandle, " + shouldHandle);
        }
    }

    public boolean isMessageEnable() {
        return messageEnable;
    }

    /**
     * Maps push fields onto mini-series keys: link becomes the cover, label the series id and
     * level the episode number. showBubble reads these with defaults.
     */
    public void handleMiniSeriesPush(CloudDriveRmbListener.PushFlags messageFlags) {
        if (!SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true)) {
            return;
        }

        if (messageFlags != null) {
            JSONObject bubbleJO = new JSONObject();
            try {
                bubbleJO.put("title", messageFlags.title);
                bubbleJO.put("subtitle", messageFlags.subTitle);
                bubbleJO.put("cover", messageFlags.link);
                bubbleJO.put("series_id", messageFlags.label);
                bubbleJO.put("episode_no", messageFlags.level);
            } catch (Exception e) {

            }
            showBubble("mini_series",bubbleJO, "mini_series");
        }
    }

}
