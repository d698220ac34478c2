package com.alrivik.feature.clouddrive.saveto;

import video.effect.AiEnhanceManager;
import app.context2.AppContextHolder;
import cms.PelreTo;
import compliance.ComplianceCmsManager;
import app.clouddrive.coupon.CloudDriveCouponFetcher;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;
import app.download3.DownloadTask2;
import app.fileio2.FileUtils2;
import util.pool2.MessageData;
import app.clouddrive.preload.CloudDrivePreloadTips;
import savetask.ActiveDialogCallback;
import savetask.LoginRunnable;
import cloud.prisavia.PlayInfo2;
import savetask.PreloadTipCmdListener;
import cloud.prisavia.SaveTaskInfo;
import cloud.prisavia.SceneInfoListener;
import savetask.SuccessActionListener;
import savetask.SuccessDismissListener;
import savetask.VipHeaderClickListener;
import search.SearchQueryHolder;
import app.teltetix.SmartClientResult;
import app.teltetix.TelteTixManager;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import videoplay.ParseTracker;
import videoplay.PlayCapability;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.clouddrive.sniffer.SnifferStateCallback;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatReporter;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffDialogComplianceCmsData;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.cache.download.VideoCacheDownloader;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.download.DownloaderStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveToManager {
    private static final String CMS_CLOUD_SAVE_ACTION_SWITCH_KEY = "cloud_drive_save_switch_little_window_enable";
    private static final String LITTLE_WINDOW_SWITCH_ON = "1";
    private static final int SUBMIT_INTERVAL = 500; // 提交任务间隔
    private static boolean submitAllowed = true;

    public static boolean offlineSupportEnabled = true; // 是否支持免缓存转存播放

    private static final HashMap<String, WeakReference<ZenvaDexDialog>> dialogRefs = new HashMap<>();
    private static HashMap<String, String> taskIdByUrl = new HashMap<>();

    // 根据url获取链接协议类型
    public static String getLinkProtocol(String url, String title) {
        String linkProtocol = "";
        // Empty or null URLs return the empty protocol before any parsing.
        if (!StringUtils2.isNotEmpty(url)) {
            return linkProtocol;
        }
        String ext = "";
        // With no title the extension comes from the URL file name, except "index.html", which is
        // ignored so the page name is not taken as a file type.
        if (TextUtils.isEmpty(title)) {
            String realName = UrlUtils.getFileName(url);
            if (!"index.html".equalsIgnoreCase(realName)) {
                ext = FileUtils2.getExtension(realName);
            }
        } else {
            ext = FileUtils2.getExtension(title);
        }
        // The protocol-link check runs first and wins over the scheme prefixes below; a URL
        // matching nothing returns "".
        if (UrlUtils.isTorrent(url, ext)) {
            linkProtocol = "protocollink";
        } else if (url.startsWith("thunder://")) {
            linkProtocol = "thunder";
        } else if (url.startsWith("flashget://")) {
            linkProtocol = "flashget";
        } else if (url.startsWith("ftp://")) {
            linkProtocol = "ftp";
        } else if (url.startsWith("ed2k://")) {
            linkProtocol = "ed2k";
        } else if (url.startsWith("magnet:?")) {
            linkProtocol = "magnet";
        }
        return linkProtocol;
    }

    // 获取cookie
    public static String getCookieForUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        }
        // Config value "1", which is also the default, selects the UC WebView cookie store; any
        // other value uses the system WebView cookies.
        String cdFlag = CMSService.getInstance().getParamConfig("save_to_cloud_uc_cookie", "1");
        if ("1".equals(cdFlag)) {
            return CookieManager.getInstance().getCookie(url);
        } else {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        }
    }

    private static String getComplianceSubTitle(boolean isVideo) {
        String subTitle = null;
        SniffDialogComplianceCmsData data = ComplianceCmsManager.getInstance().getData();
        if (data != null) {
            if (isVideo) {
                subTitle = data.videoSubTitle;
            } else {
                subTitle = data.otherSubTitle;
            }
        }
        // Config text is used when present; an empty or missing value falls back to the built-in
        // string for the video or non-video case.
        return TextUtils.isEmpty(subTitle) ? ResourceUtil.getString(isVideo ? R.string.cloud_save_compliance_video_subtitle : R.string.cloud_save_compliance_others_subtitle) : subTitle;
    }

    private static String getComplianceTitle(boolean isVideo) {
        String title = null;
        SniffDialogComplianceCmsData data = ComplianceCmsManager.getInstance().getData();
        if (data != null) {
            if (isVideo) {
                title = data.videoTitle;
            } else {
                title = data.otherTitle;
            }
        }
        return TextUtils.isEmpty(title) ? ResourceUtil.getString(isVideo ? R.string.cloud_save_compliance_video_title : R.string.cloud_save_compliance_others_title) : title;
    }

    /**
     * The integer keys are message data slots for URL, page URL and referer; callers read them by
     * the same numbers.
     */
    @NonNull
    public static MessageData buildSaveStatParams(String url, String pageUrl, String referer) {
        MessageData statParams = MessageData.obtain();
        statParams.put(106, url);
        statParams.put(18, pageUrl);
        statParams.put(20, referer);
        return statParams;
    }

    /**
     * Per-task play settings kept until playback reads them. Positions stay -1 and speed 1.0
     * unless a caller supplies a larger value.
     */
    public static class CachedSaveTask {
        public String savePath;
        public JSONObject extraJson;
        public String entryName;

        public AudioEffect audioEffect = AudioEffect.NONE;
        public int startPos = -1;// 开始位置
        public int endPos = -1;// 结束位置
        public float playSpeed = 1.0f;
        public String saveName = "";
    }

    // 手动触发购买
    public static void openOfflinePurchase(final String cloudTaskId, final String sFrom, final String entry, final String page_type) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MemberModel.getInstance().isSvipOrZVip();
                Context context = AppContextHolder.getContext();
                String source = "kkoffline_new";
                if (StringUtils2.isNotEmpty(sFrom)) {
                    source = sFrom;
                }
                String scene = SaveToPurchasePanelManager.toStatSource(entry, page_type);
                SaveToPurchasePanelManager.showPurchasePanel(context, cloudTaskId, source, scene, null);
                SettingFlags.setFlag("6DB3D42439B2B0138928B83897FAF877");
            }
        });
    }

    // 手动触发购买
    public static void openDownloadPurchase(final String cloudTaskId, final String entry, final String page_type) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MemberModel memberModel = MemberModel.getInstance();
                // Z-VIP users never see the panel; super VIPs see it only while the config flag
                // allows, and then are offered the z-VIP tier.
                boolean noPurchase = memberModel.isZVip() || (memberModel.isSuperVip() && !PelreTo.getBoolean("cms_svip_show_out_of_offline_counts_pay", true));
                if (noPurchase) {
                    ToastManager.getInstance().showToast("离线下载次数已用完", 1);
                    return;
                }

                HashMap<String, String> customParams = null;
                if (memberModel.isSuperVip()) {
                    customParams = new HashMap<>();
                    customParams.put("expect", "zvip");
                }
                Context context = AppContextHolder.getContext();
                String source = "kkdownload_new";
                String scene = SaveToPurchasePanelManager.toStatSource(entry, page_type);
                SaveToPurchasePanelManager.showPurchasePanelWithParams(context, cloudTaskId, source, scene,
                        true, customParams, null);
                SettingFlags.setFlag("6DB3D42439B2B0138928B83897FAF877");
            }
        });
    }

    // 手动触发购买
    public static void openCollectPurchase(final String cloudTaskId, final String sFrom, final String entry, final String page_type) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MemberModel model = MemberModel.getInstance();
                if (model.isSvipOrZVip()) {
                    ToastManager.getInstance().showToast("云收藏次数已用完", 1);
                    return;
                }

                Context context = AppContextHolder.getContext();
                String source = "kkoffline_new";
                if (StringUtils2.isNotEmpty(sFrom)) {
                    source = sFrom;
                }
                String scene = SaveToPurchasePanelManager.toStatSource(entry, page_type);
                SaveToPurchasePanelManager.showPurchasePanel(context, cloudTaskId, source, scene, null);
                SettingFlags.setFlag("6DB3D42439B2B0138928B83897FAF877");
            }
        });
    }

    public static void openSpacePurchase(final String cloudTaskId, String url, final String entry, final String page_type) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MemberModel model = MemberModel.getInstance();
                if (model.isSvipOrZVip()) {
                    ToastManager.getInstance().showToast("网盘空间不足", 1);
                    return;
                }

                Context context = AppContextHolder.getContext();
                String source = "kkspace_new";
                String scene = SaveToPurchasePanelManager.toStatSource(entry, page_type);
                SaveToPurchasePanelManager.showPurchasePanel(context, cloudTaskId, source, scene, null);
            }
        });
    }

    public static void showSniffSaveSuccessDialog(String key, AudioEffect effect, boolean playable, String title, String url, PlayInfo2 playInfo
            , String pageUrl, String referer, String videoPageUrl, String data, String mode, String entry, String type, CloudDrivePreloadTips.PreloadTip preloadTip
            , int needContinuePlay, int playerId, float fSpeed, int needContinuePlay_v2, String entryName, int isAutoPreview, boolean bHideSuccessTip, String cload_mode, boolean isVideo, String isBtVideo, boolean isCompliance) {

        // The VIP state is read once and drives the header style and the subtitle fallback below.
        final boolean isVip = MemberModel.getInstance().isSvipOrZVip();
        boolean isSeed = TextUtils.equals(type, SnifferItem.Type.SEED.toString());
        boolean isLordeRa = isFastParseMode(needContinuePlay_v2);
        boolean isVideoTypeResType = TextUtils.equals(type, SnifferItem.Type.VIDEO.toString());
        boolean isMode = TextUtils.equals(entry, "video_sniff") || isCompliance;
        String title2 = "";
        String subTitle = "";
        // The compliance wording replaces the usual success text only when the config switch is on
        // and the entry is sniffing or compliance.
        if (PelreTo.getBoolean("cms_sniff_compliance_switch", false) && isMode) {
            title2 = getComplianceTitle(isVideoTypeResType);
            subTitle = getComplianceSubTitle(isVideoTypeResType);
        } else {
            // Playable resources show the duplicate wording; otherwise seeds, fast-parse modes and
            // ordinary saves each get their own text.
            String successStr = ResourceUtil.getString(playable ? R.string.cloud_save_duplicate_tip : (isSeed ? R.string.cloud_save_success_seed_tip3:
                    (isLordeRa ? R.string.cloud_save_success_fast_tip3 : R.string.cloud_save_success_tip3)));
            if (isSeed) {
                title2 = CloudDriveCouponFetcher.getSeedTitle(successStr);
                subTitle = CloudDriveCouponFetcher.getSeedSubTitle(true, title);
            } else {
                title2 = CloudDriveCouponFetcher.getTitle(entry, successStr);
                subTitle = CloudDriveCouponFetcher.getSubTitle(true, entry, title);
            }
        }
        final boolean bSvipStyle = isLandscapeMode();
        final ZenvaDexDialog dialog = createSaveDialog(AppContextHolder.getContext(), referer, title2, isVip, bSvipStyle, mode, entry, false, isLordeRa, isMode, false);
        dialog.setButtonText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3));
        if (TextUtils.equals(entry, "video_ai_resolution")) {
            dialog.setStyledText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3),
                    ResourceUtil.getString(R.string.cloud_save_can_play_ai_resolution), 0, DimenUtil.dpToPx(9.0f));
        } else if (TextUtils.equals(entry, "video_audio_effect") && effect != AudioEffect.NONE) {
            dialog.setStyledText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3),
                    String.format("并启用%s", effect.getDesc()), 0, DimenUtil.dpToPx(9.0f));
        }
        String displayTitle = url;
        dialog.setTitleText(displayTitle);

        // The subtitle from config or coupon text wins for sub-tip entries; otherwise only VIPs
        // get a fixed subtitle.
        if (isSubTipEntry(entry) && StringUtils2.isNotEmpty(subTitle)) {
            dialog.setSubTitleVisibility(View.VISIBLE);
            dialog.setSubTitleText(subTitle);
        } else {
            if (isVip) {
                dialog.setSubTitleVisibility(View.VISIBLE);
                if (isLordeRa){
                    dialog.setSubTitleText(ResourceUtil.getString(R.string.cloud_save_success_fast_subtip));
                    dialog.setSubTitleColor(ResourceUtil.getColor("cloud_dialog_sub_title_svip_text_color"));
                    dialog.setSubTitleIcon(true, "cloud_save_fast_sub_icon.png");
                }else {
                    dialog.setSubTitleText(ResourceUtil.getString(R.string.cloud_svip_video_playable_tip));
                }
            }
        }
        dialog.setActionClickListener(new SuccessActionListener(preloadTip, dialog, playInfo, pageUrl, entry, effect, needContinuePlay,
                playerId, fSpeed, referer, videoPageUrl, mode, playable, entryName,
                isAutoPreview, bHideSuccessTip, cload_mode, isVideo, isBtVideo));
        dialog.setOnCmdListener(new PreloadTipCmdListener(preloadTip));
        dialog.setOnDismissListener(new SuccessDismissListener(entryName, isAutoPreview, bHideSuccessTip, cload_mode, isVideo, referer, isBtVideo, dialog));
        dialog.setDownloadClickListener(v -> onSniffDialogDownloadClick(type, referer, videoPageUrl, data, url, dialog, v));
        dialog.show();
        VideoStatReporter.statSaveDialogShow(VideoStatKeys.SAVE_DIALOG_SHOW, entryName, String.valueOf(isAutoPreview), bHideSuccessTip, cload_mode, isVideo,
                referer, false, false, isBtVideo, 0L);

        // The dialog is held weakly by key so later task updates can find it while it shows
        // without keeping it alive.
        dialogRefs.put(key, new WeakReference<>(dialog));


        HashMap<String, String> params = new HashMap<>();
        params.put("videourl", referer);
        params.put("pageurl", referer);
        params.put("mode", mode);
        params.put("entry", entry);
        params.put("duplicate", playable ? "1" : "0");
        params.put("ev_ct", "video");
        StatAgent.statExpose(VideoStatKeys.SAVE_SUCCESS, params);
    }


    // 应对用户点击转存按钮
    /**
     * Name a saved resource gets from its path or URL: the last path segment, without query or
     * fragment; "" for an empty argument.
     */
    public static String getSaveName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    public static void startSaveTo(Bundle bundle, boolean isBiz, SaveToRequest request) {
        doSaveTo(bundle, isBiz, request, true, null);
    }

    public static void doSaveTo(Bundle bundle, boolean isBiz, SaveToRequest request, boolean canShowUI, SnifferStateCallback callback) {
        if (bundle == null) {
            return;
        }

        AccountManager accountManager = AccountManager.getInstance();
        // A logged-out user never reaches the throttle or the request; a caller's request is told
        // -2 whether or not the login UI was shown.
        if (!accountManager.isLogin()) {
            if (isBiz) {
                // The config flag chooses between opening login at once and showing a clickable
                // toast that opens it on tap; both refresh cloud task state first without the
                // urgent broadcast.
                if(PelreTo.getBoolean("cms_clouddrive_straight_login_enable",true)){
                    notifyCloudTaskChanged(false);
                    openLoginForSaveTo(bundle, request);
                } else {
                    final boolean isDownload = "download".equals(bundle.getString("request_entry"));
                    ToastManager.getInstance().showClickableToast(
                            ResourceUtil.getString(isDownload ? R.string.cloud_offline_download_login_tip : R.string.cloud_save_not_login_tip1),
                            ResourceUtil.getString(R.string.cloud_save_not_login_tip2),
                            3000,
                            v -> {
                                notifyCloudTaskChanged(false);
                                openLoginForSaveTo(bundle, request);

                            });
                }

                String url = bundle.getString("url");
                String entry = bundle.getString("entry");
                String page_type = bundle.getString("page_type");
                String[] entryScene = parseEntryScene(entry, page_type);
                String scene = entryScene[0];
                String entry_src = entryScene[1];

                HashMap<String, String> params = new HashMap<>();
                params.put("result_code", String.valueOf(2));
                params.put("url", url);
                params.put("scene", scene);
                params.put("video_src", entry_src);
                params.put("ev_ct", "clouddrive");
                if ("btoffline".equals(entry)) {
                    params.put("protocol_type", bundle.getString("protocol_type"));
                    params.put("ui_type", bundle.getString("ui_type"));
                    params.put("ui_source", bundle.getString("ui_source"));
                    StatAgent.statClick(WebWindowConstants2.BT_OFFLINE_NOT_LOGIN, params);
                } else if ("videodown".equals(entry)){
                    StatAgent.statClick(WebWindowConstants2.VIDEO_DOWN_NOT_LOGIN, params);
                } else if ("videobanner".equals(entry)){
                    StatAgent.statClick(WebWindowConstants2.VIDEO_BANNER_NOT_LOGIN, params);
                } else {
                    StatAgent.statClick(WebWindowConstants2.SAVE_NOT_LOGIN, params);
                }


            }
            if (request != null) {
                request.notifyResult(-2, "未登录");
            }
            return;
        }

        boolean multiSave = bundle.getBoolean("multi_save");

        // Multi-save batches skip the throttle; a single save blocks any further single save for
        // SUBMIT_INTERVAL ms, e.g. a second tap 200 ms after the first is rejected with -3.
        if (!multiSave) {
            // 限制短时间内重复提交转存任务
            if (!submitAllowed) {
                // 正在等待响应，不允许重复提交request
                if (request != null) {
                    request.notifyResult(-3, "操作过于频繁");
                }
                return;
            }
            // The flag is reset by a timer, not by the server response, so it reopens after 500 ms
            // whether or not the first request has finished.
            submitAllowed = false;
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    SaveToManager.setSaveAllowed(true);
                }
            }, SUBMIT_INTERVAL);
        }

        int parseMode = bundle.getInt("parse_mode", 0);

        // 在白名单中时，先请求服务端获取场景信息
        if (SaveToSceneConfig.typeCodes.contains(parseMode)) {
            SceneInfoListener sceneInfoListener = new SceneInfoListener(bundle, parseMode, request, canShowUI, callback);
            try {
                String url = CloudDriveHelper.toEncodedUrl(UrlUtils.addParam(CloudDriveHelper.getHost()
                        + "/1/clouddrive/offline/save_to/scene_predict?uc_param_str=dtmtutpcsnnnvebipfdnprfr", "api_ver", "1.1"));
                SceneInfoCallback queryCallback = new SceneInfoCallback(sceneInfoListener);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("parse_mode", parseMode);
                jsonObject.put("fetch_member_type", 0);
                jsonObject.put("fetch_scene_info", 1);
                jsonObject.toString();
                byte[] compressedKey = CloudDriveHelper.encryptBody(jsonObject.toString().getBytes());
                String vcode = String.valueOf(System.currentTimeMillis());
                HttpRequest.Builder streamRequestBuilder = Http.post(url, compressedKey);
                streamRequestBuilder.contentType("application/json")
                        .addHeader("X-U-Content-Encoding", "wg")
                        .addHeader("X-U-KPS-WG", accountManager.getKps())
                        .addHeader("X-U-VCODE", vcode)
                        .addHeader("X-U-SIGN-WG", accountManager.getSign(vcode))
                        .callback(queryCallback);
                streamRequestBuilder.enqueue();
            } catch (JSONException e) {
                sceneInfoListener.onSceneInfo(null);
            }
        } else {
            TelteTixManager.getInstance().applyReferer(bundle, result -> {
                submitParseRequest(request, parseMode, bundle, "", canShowUI, callback, result);
            });
        }
    }

    public static void openBigFilePurchase(final String cloudTaskId, final String url, final String entry, final String page_type) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                MemberModel model = MemberModel.getInstance();
                if (model.isSvipOrZVip()) {
                    ToastManager.getInstance().showToast("文件过大", 1);
                    return;
                }

                Context context = AppContextHolder.getContext();
                String scene = SaveToPurchasePanelManager.toStatSource(entry, page_type);
                SaveToPurchasePanelManager.showPurchasePanel(context, cloudTaskId, "kkbigfile", scene, null);
            }
        });
    }

    // 离线任务转存成功后提示
    public static void showSaveSuccessDialog(@NonNull String apiUrl, @NonNull String taskId, String url,
                                             String title, String videoPageUrl, String entry, int handlerKey, int playerId, final int conflictMode,
                                             float fSpeed, int needContinuePlay_v2) {
        final Map<String, String> params = new HashMap<>();
        params.put("url", url);
        showSaveSuccessDialogInternal(apiUrl, taskId, "", title, videoPageUrl, entry, handlerKey, playerId, conflictMode, params,fSpeed,needContinuePlay_v2);

    }

    private static void showSaveSuccessDialogInternal(String key, String taskId, String url, String title, String videoPageUrl, String entry, int handlerKey, int playerId,
                                                      final int conflictMode, final Map<String, String> params, float fSpeed, int needContinuePlay_v2) {
        final boolean isVip = MemberModel.getInstance().isSvipOrZVip();
        // Here the seed check compares the entry, not a resource type.
        boolean isSeed = TextUtils.equals(entry, SnifferItem.Type.SEED.toString());
        boolean isLordeRa = isFastParseMode(needContinuePlay_v2);
        final String successStr = ResourceUtil.getString(isSeed ? R.string.cloud_save_success_seed_tip3 : (isLordeRa ? R.string.cloud_save_success_fast_tip3 : R.string.cloud_save_success_tip3));
        String title2;
        String subTitle;
        if (isSeed) {
           title2 = CloudDriveCouponFetcher.getSeedTitle(successStr);
           subTitle = CloudDriveCouponFetcher.getSeedSubTitle(false, url);
        } else {
          title2 = CloudDriveCouponFetcher.getTitle(videoPageUrl, successStr);
          subTitle = CloudDriveCouponFetcher.getSubTitle(false, videoPageUrl, url);
        }

        final boolean bSvipStyle = isLandscapeMode();
        final ZenvaDexDialog dialog = createSaveDialog(AppContextHolder.getContext(), taskId, title2, isVip, bSvipStyle, null, videoPageUrl, false, isLordeRa, false, false);
        if (PelreTo.getBoolean("video_cloud_saveto_status_update_enable", false)) {
            String text = ResourceUtil.getString(R.string.cloud_save_success_tip5);
            dialog.setButtonText(text);
            String hint = ResourceUtil.getString(R.string.cloud_save_success_tip4);
            dialog.setStyledText(text, hint, 0, DimenUtil.dpToPx(9.0f));
        } else {
            dialog.setButtonText(ResourceUtil.getString(R.string.cloud_save_success_tip4));
        }
        dialog.setTitleText(title);

        if (isSubTipEntry(videoPageUrl) && StringUtils2.isNotEmpty(subTitle)) {
            dialog.setSubTitleVisibility(View.VISIBLE);
            dialog.setSubTitleText(subTitle);
        } else {
            // Without a sub-tip, only fast-parse modes show a subtitle, with the SVIP colour and
            // icon.
            if (isLordeRa) {
                dialog.setSubTitleVisibility(View.VISIBLE);
                dialog.setSubTitleText(ResourceUtil.getString(R.string.cloud_save_success_fast_subtip));
                dialog.setSubTitleColor(ResourceUtil.getColor("cloud_dialog_sub_title_svip_text_color"));
                dialog.setSubTitleIcon(true, "cloud_save_fast_sub_icon.png");
            }
        }
        dialog.setActionClickListener(v -> showSuccessDialogClick(dialog, key, title2, videoPageUrl, fSpeed, params, conflictMode, playerId, handlerKey, v));
        dialog.show();

        dialogRefs.put(key, new WeakReference<>(dialog));
    }

    private static void openLoginForSaveTo(Bundle bundle, SaveToRequest request) {
        AccountDefine.LoginEntry loginEntry = AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE;
        AccountDefine.BindEntry bindEntry = AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE;
        int parseMode = bundle.getInt("parse_mode");
        // Parse modes 14 and 15 log in through the fast-download entry; all others use the
        // save-file entry.
        if (parseMode == 14 || parseMode == 15) {
            loginEntry = AccountDefine.LoginEntry.FAST_DOWNLOAD;
            bindEntry = AccountDefine.BindEntry.FAST_DOWNLOAD;
        }

        requestAccountLogin(loginEntry, bindEntry, new LoginRunnable(bundle, request));
    }

    /**
     * Every non-VIP counts as a sub-tip entry, whatever the entry string.
     */
    private static boolean isSubTipEntry(String entry) {
        return "btoffline".equals(entry)
                || "videotransfer".equals(entry)
                || "videoloading".equals(entry)
                || "video_sniff".equals(entry)
                || "video_error".equals(entry)
                || "video_web_ai_resolution".equals(entry)
                || "video_audio_effect".equals(entry)
                || "video_projection".equals(entry)
                || "video_speed_up".equals(entry)
                || !MemberModel.getInstance().isSvipOrZVip();
    }

    /**
     * Portrait, or any missing context, resources or configuration, gives false without asking
     * anyone.
     */
    private static boolean isLandscapeMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return false;
        }
        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        // The query is sent synchronously and a handler answers by filling message.obj; anything
        // other than a Boolean reads as false.
        Message message = Message.obtain();
        message.what = MessageIds.QUERY_SVIP_STYLE;
        EventDispatcher.getInstance().sendMessage(message);
        Object obj = message.obj;
        if (obj instanceof Boolean) {
            return (boolean) obj;
        }
        return false;
    }

    /**
     * Modes 23 and 24 are the fast-parse modes.
     */
    public static boolean isFastParseMode(int parseMode){
        if (parseMode == 23 || parseMode == 24){
            return true;
        }
        return false;
    }

    public static void showVideoSaveDialog(String key, AudioEffect effect, String title, String fileName, String url, String referer,
                                           String pageUrl, String videoFrom, String mode, String sniffType, String videoPageUrl, String entryName,
                                           int parseMode, boolean playable, int needContinuePlay, int playerId, float fSpeed, boolean isCompliance) {
        final boolean isVip = MemberModel.getInstance().isSvipOrZVip();
        boolean isSeed = TextUtils.equals(sniffType, SnifferItem.Type.SEED.toString());
        boolean isLordeRa = isFastParseMode(parseMode);

        boolean isMode = TextUtils.equals(mode, "video_sniff") || isCompliance;
        boolean isVideoTypeResType = TextUtils.equals(sniffType, SnifferItem.Type.VIDEO.toString());
        String title2 = "";
        String subTitle = "";
        if (PelreTo.getBoolean("cms_sniff_compliance_switch", false) && isMode) {
            title2 = getComplianceTitle(isVideoTypeResType);
            subTitle = getComplianceSubTitle(isVideoTypeResType);
        } else {
            String successStr = ResourceUtil.getString(isSeed ? R.string.cloud_save_success_seed_tip3
                    : isLordeRa ? R.string.cloud_save_success_fast_tip3 : R.string.cloud_save_success_tip3);
            if (isSeed) {
                title2 = CloudDriveCouponFetcher.getSeedTitle(successStr);
                subTitle = CloudDriveCouponFetcher.getSeedSubTitle(true, title);
            } else {
                title2 = CloudDriveCouponFetcher.getTitle(mode, successStr);
                subTitle = CloudDriveCouponFetcher.getSubTitle(true, mode, title);
            }
        }

        final boolean bSvipStyle = isLandscapeMode();
        final ZenvaDexDialog dialog = createSaveDialog(AppContextHolder.getContext(), url, title2, isVip, bSvipStyle, videoFrom, mode, true, isLordeRa, isMode, false);
        if (TextUtils.equals(mode, "video_ai_resolution")) {
            dialog.setStyledText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3),
                    ResourceUtil.getString(R.string.cloud_save_can_play_ai_resolution), 0, DimenUtil.dpToPx(9.0f));
        } else if (TextUtils.equals(mode, "video_audio_effect") && effect != AudioEffect.NONE) {
            if (!playable) {
                dialog.setStyledText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3),
                        String.format("并启用%s", effect.getDesc()), 0, DimenUtil.dpToPx(9.0f));
            } else {
                dialog.setStatTexts(ResourceUtil.getString(R.string.cloud_save_can_play_tip3),
                        String.format("并启用%s", effect.getDesc()));
            }
        }
        String displayTitle = fileName;
        dialog.setTitleText(displayTitle);

        if (isSubTipEntry(mode) && StringUtils2.isNotEmpty(subTitle)) {
            dialog.setSubTitleVisibility(View.VISIBLE);
            dialog.setSubTitleText(subTitle);
        } else {
            if (isVip) {
                dialog.setSubTitleVisibility(View.VISIBLE);
                if (isLordeRa){
                    dialog.setSubTitleText(ResourceUtil.getString(R.string.cloud_save_success_fast_subtip));
                    dialog.setSubTitleColor(ResourceUtil.getColor("cloud_dialog_sub_title_svip_text_color"));
                    dialog.setSubTitleIcon(true, "cloud_save_fast_sub_icon.png");
                }else {
                    dialog.setSubTitleText(ResourceUtil.getString(R.string.cloud_svip_video_playable_tip));
                }
            }
        }

        // When the resource is already playable, the task's progress is reset to 0 so the dialog's
        // progress bar starts from empty.
        if (playable && PelreTo.getBoolean("cms_saveto_compliance_progress_switch", true)) {
            SaveTaskInfo taskInfo = SaveToPoller.InstanceHolder.get().getTask(url);
            if (taskInfo != null) {
                taskInfo.progress = 0;
            }
            dialog.showProgressBar();
        }

        // 单击“去播放”
        dialog.setActionClickListener(v -> onProgressDialogClick(url, dialog, mode, effect, needContinuePlay, playerId, fSpeed, videoPageUrl, entryName, v));

        dialog.setOnDismissListener(new SaveToDismissListener(url, dialog, videoPageUrl, entryName));
        // 单击“下载”，开始本地下载
        dialog.setDownloadClickListener(v -> onSaveDialogCancel(sniffType, url, referer, pageUrl, fileName, dialog, v));
        dialog.show();
        VideoStatReporter.statSaveDialogShow(VideoStatKeys.SAVE_DIALOG_SHOW, "", "", false, videoPageUrl, false, url, true, true, entryName, 0L);
        dialogRefs.put(key, new WeakReference<>(dialog));
    }

    public static void onSniffDialogDownloadClick(String type, String url, String pageUrl, String referer, String fileName, ZenvaDexDialog dialog, View v) {
        startDownloadTask(type, url, pageUrl, referer, fileName);
        dialog.dismiss();
        StatAgent.statEvent(SnifferStatKeys.savefilePopDownloadClick);
    }

    public static void onSaveDialogCancel(String type, String url, String pageUrl, String referer, String fileName, ZenvaDexDialog dialog, View v) {
        startDownloadTask(type, url, pageUrl, referer, fileName);
        dialog.dismiss();
        StatAgent.statEvent(SnifferStatKeys.savefilePopDownloadClick);
    }

    private static final HashMap<String, CachedSaveTask> pendingTasks = new HashMap<>();

    public static void cacheTaskInfo(String key, JSONObject extraJson, String entry, String savePath, AudioEffect effect, int startPos,
                                     int endPos, float playSpeed) {
        // Reuses any pending entry for the key so fields set earlier, such as saveName, survive.
        // Positions only overwrite when positive and speed only when above 1, so defaults stay -1
        // and 1.0.
        CachedSaveTask cachedTask = pendingTasks.get(key);
        if (cachedTask == null) {
            cachedTask = new CachedSaveTask();
        }
        cachedTask.savePath = savePath;
        cachedTask.audioEffect = effect;
        cachedTask.extraJson = extraJson;
        cachedTask.entryName = entry;
        if (startPos > 0) {
            cachedTask.startPos = startPos;

        }
        if (endPos > 0) {
            cachedTask.endPos = endPos;

        }
        if (playSpeed > 1) {
            cachedTask.playSpeed = playSpeed;
        }
        pendingTasks.put(key, cachedTask);
    }


    /**
     * Readies the play of a saved file before it is opened: its play settings (effect, start and
     * end position, speed) are kept under the file id with the biz type as entry and the file name
     * as save name, as cacheTaskInfo does for a task about to play. GUESS: no player preload for a
     * cloud file id exists in the tree; the url is not used further.
     */
    public static void preloadVideo(String fileId, String fileName, String url, String bizType, AudioEffect effect,
                                    int startPos, int endPos, float playSpeed) {
        if (StringUtils2.isEmpty(fileId)) {
            return;
        }
        cacheTaskInfo(fileId, null, bizType, null, effect, startPos, endPos, playSpeed);
        CachedSaveTask cachedTask = pendingTasks.get(fileId);
        if (cachedTask != null && fileName != null) {
            cachedTask.saveName = fileName;
        }
    }

    public static void cacheTaskInfoWithName(String key, JSONObject extraJson, String entry, String saveDirName, String savePath, AudioEffect effect, int startPos,
                                     int endPos, float playSpeed) {
        CachedSaveTask cachedTask = pendingTasks.get(key);
        if (cachedTask == null) {
            cachedTask = new CachedSaveTask();
        }
        cachedTask.saveName = saveDirName;
        cachedTask.savePath = savePath;
        cachedTask.audioEffect = effect;
        cachedTask.extraJson = extraJson;
        cachedTask.entryName = entry;
        if (startPos > 0) {
            cachedTask.startPos = startPos;

        }
        if (endPos > 0) {
            cachedTask.endPos = endPos;

        }
        if (playSpeed > 1) {
            cachedTask.playSpeed = playSpeed;
        }
        pendingTasks.put(key, cachedTask);
    }

    public static void setTaskSavePath(String key, String savePath) {
        CachedSaveTask cachedTask = pendingTasks.get(key);
        if (cachedTask == null) {
            cachedTask = new CachedSaveTask();
        }
        // Despite the parameter name, the value is stored as saveName, not savePath.
        cachedTask.saveName = savePath;
        pendingTasks.put(key, cachedTask);
    }

    @Nullable
    public static CachedSaveTask removeCachedTask(String key) {
        // Empty keys return null without touching the map; removal hands the entry to the caller
        // once.
        if (!StringUtils2.isNotEmpty(key)) {
            return null;
        }
        return pendingTasks.remove(key);
    }

    public static boolean isDialogShowing(String key) {
        WeakReference<ZenvaDexDialog> ref = dialogRefs.get(key);
        // The reference may outlive the dialog, so both a live object and isShowing are required.
        if (ref != null && StringUtils2.isNotEmpty(key)) {
            ZenvaDexDialog dialog = ref.get();
            return dialog != null && dialog.isShowing();
        }
        return false;
    }

    public static void putDialog(String key, ZenvaDexDialog dialog) {
        if (StringUtils2.isNotEmpty(key) && dialog != null) {
            dialogRefs.put(key, new WeakReference<>(dialog));
        }
    }

    static void setSaveAllowed(boolean allowed) {
        submitAllowed = allowed;
    }

    static void refreshCloudState() {
        notifyCloudTaskChanged(true);
    }

    // 转存去播放
    static void showSuccessDialogDirect(String key, String taskId, String url, String title, String videoPageUrl, String entry,
                                     int handleKey, int playerId, int conflictMode, Map params, float fSpeed, int needContinuePlay_v2) {
        showSaveSuccessDialogInternal(key, taskId, url, title, videoPageUrl, entry, handleKey, playerId, conflictMode, params, fSpeed, needContinuePlay_v2);
    }

    // 重复转存提示
    static void showDuplicateDialog(String key, String url, String title, String videoPageUrl, int handleKey,
                                            final int needContinuePlay, final int playerId, boolean isCompliance) {
        final ZenvaDexDialog dialog = createSaveDialog(AppContextHolder.getContext(), key,
                ResourceUtil.getString(R.string.cloud_save_duplicate_tip),MemberModel.getInstance().isSvipOrZVip(),isLandscapeMode(), null, videoPageUrl,
                false, isCompliance, false, false);
        dialog.setButtonText(ResourceUtil.getString(R.string.cloud_save_success_tip4));
        dialog.setTitleText(title);
        if(isSubTipEntry(videoPageUrl) && StringUtils2.isNotEmpty(url)){
            dialog.setSubTitleVisibility(View.VISIBLE);
            dialog.setSubTitleText(url);
        }
        dialog.setActionClickListener(v -> onDuplicateDialogConfirm(dialog, playerId, needContinuePlay, handleKey, videoPageUrl, v));
        dialog.show();
    }

    public static void submitParseRequest(SaveToRequest request, int parseMode, Bundle bundle, String token, boolean canShowUI,
                                          SnifferStateCallback callback, SmartClientResult smartResult) {
        if (request != null) {
            request.setSourceInfo(smartResult);
        }
        // The offline-play flag is re-read from config on every submit and shared through this
        // static field.
        offlineSupportEnabled = PelreTo.getBoolean("enable_video_offline_support_v2", true);
        String parseSession = bundle.getString("parse_session");
        String url = bundle.getString("url");
        String cookie = bundle.getString("cookie");
        String referer = bundle.getString("referer");
        String title = bundle.getString("title");
        String entry = bundle.getString("entry");
        String mode = bundle.getString("mode");
        String requestEntry = bundle.getString("request_entry");
        String method = bundle.getString("method");
        String body = bundle.getString("body");
        boolean isMultipart = bundle.getBoolean("is_multipart");
        String pageType = bundle.getString("page_type");
        bundle.getInt("prepared_status", -1);
        boolean autoPreview = bundle.getBoolean("auto_preview");
        int conflictMode = bundle.getInt("conflict_mode", 1);
        ParseTracker.INSTANCE.onParseStart(url, entry);
        ZenleViaManager.getInstance().applyDownloadInfo(bundle);
        String contentType = bundle.getString("content_type");
        long fileSize = bundle.getLong("file_size", 0L);
        int isPlayable = bundle.getInt("is_playable", 0);
        int playerId = bundle.getInt("player_id", -1);
        int playFrom = bundle.getInt("play_from", -2);
        String downloadHash = bundle.getString("download_hash");
        String downloadHashConditions = bundle.getString("download_hash_conditions");
        String downloadHashV2 = bundle.getString("download_hash_v2");
        String downloadType = bundle.getString("download_type");
        int hashV2EmptyReason = bundle.getInt("hash_v2_empty_r", -1);
        String playableFormat = bundle.getString("playable_format", "");
        int audioEffectIndex = bundle.getInt("audio_effect", 0);
        // The index comes straight from the bundle and is not range-checked, so a value outside
        // AudioEffect.values() throws ArrayIndexOutOfBoundsException before any request is built.
        // A missing key yields 0, the first constant.
        AudioEffect effect = AudioEffect.values()[audioEffectIndex];
        String savePath = bundle.getString("save_path", "");
        boolean hideToast = bundle.getBoolean("hide_toast", false);
        int pos = bundle.getInt("pos", -1);
        float playSpeed = bundle.getFloat("play_speed", 1.0F);
        int downloadSpeed = bundle.getInt("download_speed", -1);
        String parseUrl = CDParamsService.getInstance().getParam("cloud_drive_save_to",
                CloudDriveHelper.getHost() + "/1/clouddrive/offline/%s/parse?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi");
        try {
            // The configured URL is expected to hold one %s, which is filled with requestEntry,
            // e.g. ".../offline/%s/parse" with "download" becomes ".../offline/download/parse". A
            // template with a bad specifier keeps its unformatted text; one with no specifier is
            // returned unchanged by format.
            parseUrl = String.format(parseUrl, requestEntry);
        } catch (IllegalFormatException e) {
            // 配置地址格式不符时沿用原地址
        }
        // Signing happens before api_ver is appended, so api_ver=2 sits outside the signed part of
        // the URL; reordering these calls changes what gets signed.
        String requestUrl = UrlUtils.addParam(CloudDriveHelper.toEncodedUrl(parseUrl), "api_ver", "2");
        String pageUrl = bundle.getString("page_url", "");
        String sniffType = bundle.getString("sniff_type", "");
        String nameSpace = bundle.getString("name_space", "0");
        long duration = bundle.getLong("duration", 0L);
        long width = bundle.getInt("width", 0);
        long height = bundle.getInt("height", 0);
        String apolloDetectInfo = bundle.getString("apollo_detect_info", "");
        String entryName = bundle.getString("entry_name", "");
        boolean complianceEnable = bundle.containsKey("compliance_enable") ? bundle.getBoolean("compliance_enable") : false;
        try {
            JSONObject params = new JSONObject();
            params.put("parse_mode", parseMode);
            if (!TextUtils.isEmpty(parseSession)) {
                params.put("parse_session", parseSession);
            }
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            if (!TextUtils.isEmpty(savePath)) {
                params.put("save_path", savePath);
            }
            params.put("url", url);
            params.put("cookie", cookie);
            if (StringUtils2.isNotEmpty(pageUrl)) {
                // When the page URL counts as the referer for this resource, the explicit referer
                // wins and page_url is sent separately; otherwise the page URL itself is sent as
                // the referer and page_url is omitted.
                if (FunctionSwitch.shouldFixReferer(pageUrl, url)) {
                    params.put("referer", StringUtils2.isEmpty(referer) ? pageUrl : referer);
                    params.put("page_url", pageUrl);
                } else {
                    params.put("referer", pageUrl);
                }
            } else {
                params.put("referer", referer);
            }
            params.put("title", title);
            params.put("entry", requestEntry);
            params.put("auto_download", true);
            params.put("auto_select", true);
            params.put("name_space", nameSpace);
            params.put("support_v2_play", offlineSupportEnabled);
            JSONObject reqInfo = new JSONObject();
            params.put("req_info", reqInfo);
            reqInfo.put("method", method);
            reqInfo.put("body", body);
            reqInfo.put("is_multipart", isMultipart);
            if (StringUtils2.isNotEmpty(SearchQueryHolder.getInstance().getQuery())) {
                params.put("page_search_query", SearchQueryHolder.getInstance().getQuery());
            }
            JSONObject playHint = new JSONObject();
            params.put("play_hint", playHint);
            playHint.put("resolution", "low,raw");
            playHint.put("domain", CloudDrivePreloadTips.getTipsDomain());
            playHint.put("supports", PlayCapability.getSupports());
            JSONObject clientInfo = new JSONObject();
            params.put("client_info", clientInfo);
            clientInfo.put("auto_preview", autoPreview ? 1 : 0);
            JSONObject resourceHint = new JSONObject();
            resourceHint.put("res_hint_ver", "alrivik-android:1.1");
            params.put("resource_hint", resourceHint);
            if (StringUtils2.isNotEmpty(downloadHash)) {
                resourceHint.put("download_hash", downloadHash);
            }
            if (StringUtils2.isNotEmpty(downloadHashConditions)) {
                // The conditions string must be valid JSON text; if it is not, JSONException
                // aborts the whole method and no request is submitted.
                JSONObject hashConditions = new JSONObject(downloadHashConditions);
                resourceHint.put("download_hash_conditions", hashConditions);
            }
            resourceHint.put("content_type", contentType);
            if (fileSize > 0L) {
                resourceHint.put("file_size", fileSize);
            }
            resourceHint.put("is_playable", isPlayable);
            resourceHint.put("playable_format", playableFormat);
            JSONObject additionHashStat = new JSONObject();
            if (StringUtils2.isNotEmpty(downloadHashV2)) {
                additionHashStat.put("download_hash_v2", downloadHashV2);
            }
            if (StringUtils2.isNotEmpty(downloadType)) {
                additionHashStat.put("download_type", downloadType);
            }
            resourceHint.put("addition_hash_stat", additionHashStat);
            params.put("conflict_mode", conflictMode);
            JSONObject videoKnowledge = new JSONObject();
            videoKnowledge.put("duration", duration);
            videoKnowledge.put("width", width);
            videoKnowledge.put("height", height);
            videoKnowledge.put("apollo_detect_info", apolloDetectInfo);
            resourceHint.put("video_knowledge", videoKnowledge);
            ZenleViaManager.getInstance().recordResourceHint(url, referer, pageUrl, resourceHint, videoKnowledge);
            if (smartResult != null && smartResult.getSmartJson() != null) {
                params.put("ss_info", smartResult.getSmartJson());
            }
            boolean smoothProgress = PlayCapability.isSmoothProgressSupported();
            params.put("support_smooth_progress", smoothProgress ? 1 : 0);
            String relatFid = bundle.getString("relat_fid", "");
            if (!TextUtils.isEmpty(relatFid)) {
                JSONObject fileStoreParam = new JSONObject();
                fileStoreParam.put("relat_fid", relatFid);
                params.put("file_store_param", fileStoreParam);
            }
            params.toString();
            String[] entryScene = parseEntryScene(entry, pageType);
            String scene = entryScene[0];
            String entrySrc = entryScene[1];
            // Tasks are keyed by resource URL, so a second submit for the same URL reuses the
            // existing entry, marks it resubmitted and restarts its timer rather than adding a
            // duplicate.
            SaveTaskInfo taskInfo = SaveToPoller.InstanceHolder.get().getTask(url);
            if (taskInfo == null) {
                taskInfo = new SaveTaskInfo();
                taskInfo.playerId = playerId;
                taskInfo.taskKey = url;
                taskInfo.referer = referer;
                taskInfo.parseMode = parseMode;
                SaveToPoller.InstanceHolder.get().addTask(taskInfo);
            } else {
                taskInfo.resubmitted = true;
                taskInfo.startTime = SystemClock.elapsedRealtime();
            }
            boolean isVideo;
            // A non-video sniff type is still treated as video when an http(s) URL path ends in a
            // known video extension, matched case-insensitively, e.g. ".../a/clip.MP4" gives
            // is_video "1".
            if (!SnifferItem.Type.VIDEO.toString().equals(sniffType)) {
                boolean find;
                if (UrlUtils.isValidUrl(url) && url.startsWith("http")) {
                    String path = URLUtil.getPath(url);
                    find = Pattern.compile(".+\\.(m3u8|mov|mp4|mpv|m4v|g3p|g32|avi|asf|wmv|avs|flv|mkv|mpg|mpeg|dat|ogm|vob|rm|ts|tp|ifo|nsv|m2ts|3gp|f4v|rmvb)$",
                            Pattern.CASE_INSENSITIVE).matcher(path).find();
                } else {
                    find = false;
                }
                isVideo = find;
            } else {
                isVideo = true;
            }
            Map<String, String> taskStatParams = taskInfo.statParams;
            taskStatParams.put("entry", entry);
            taskStatParams.put("request_entry", requestEntry);
            taskStatParams.put("parse_mode", String.valueOf(parseMode));
            taskStatParams.put("page_type", pageType);
            taskStatParams.put("pg_host", UrlUtils.getHost(referer));
            taskStatParams.put("page_url", pageUrl);
            taskStatParams.put("resource_host", UrlUtils.getHost(url));
            taskStatParams.put("conflict_mode", String.valueOf(conflictMode));
            taskStatParams.put("is_video", isVideo ? "1" : "0");
            HashMap<String, String> statMap = CloudDriveStats.createBaseParams();
            statMap.putAll(taskInfo.statParams);
            statMap.put("re_submit", taskInfo.resubmitted ? "1" : "0");
            StatAgent.statCustom("cloud_saveto_task_submit", statMap);
            SaveToRequest resultRequest;
            // Without a caller-supplied request a default one is built from the bundle fields; a
            // caller's request is used as is and receives the results instead.
            if (request == null) {
                resultRequest = new SaveToManager$7(entry, url, scene, downloadHash, downloadHashConditions, downloadHashV2,
                        hashV2EmptyReason, downloadType, referer, entry, bundle, scene, taskInfo, hideToast, url, pageType, mode,
                        title, playerId, playFrom, isPlayable, parseMode, callback, smoothProgress, pos, effect, downloadSpeed,
                        playSpeed, pageUrl, sniffType, nameSpace, entryName, complianceEnable, canShowUI);
            } else {
                resultRequest = request;
            }
            SaveToReportCallback reportCallback = new SaveToReportCallback(resultRequest, pageUrl, referer, url, parseMode, entry);
            reportCallback.setVideoSrc(entrySrc);
            reportCallback.setSourceInfo(smartResult);
            // onSubmit fires before the HTTP call is enqueued, so the callback sees the submit
            // even if the request later fails.
            if (callback != null) {
                callback.onSubmit();
            }
            String vcode = String.valueOf(System.currentTimeMillis());
            // The body is encoded and signed the same way as the scene_predict call: a millisecond
            // timestamp is the vcode, and its signature goes in X-U-SIGN-WG, so both must come
            // from the same vcode value.
            Http.post(requestUrl, CloudDriveHelper.encryptBody(params.toString().getBytes())).contentType("application/json")
                    .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKps()).addHeader("X-U-Content-Encoding", "wg")
                    .addHeader("X-U-VCODE", vcode).addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSign(vcode))
                    .callback(reportCallback).enqueue();
        } catch (JSONException e) {
            // 参数构造失败时不提交
        }
    }

    public static void parseWithSession(Bundle bundle, final int parseMode, final SaveToRequest request, final boolean canShowUI,
                                         final SnifferStateCallback callback, final SaveToSceneConfig.SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            bundle.putString("parse_session", sceneInfo.parseSession);
        }

        TelteTixManager.getInstance().applyReferer(bundle, result -> {
            submitParseRequest(request, parseMode, bundle, "", canShowUI, callback, result);
        });
    }

    public static void saveFromCache(PlayInfo2 playInfo, String openUrl,
                                     AudioEffect audioEffect, final int conflictMode, float fSpeed, String entry) {
        CloudDrivePreloadTips.PreloadTip preloadTip = CloudDrivePreloadTips.createPreloadTip(
                playInfo, entry, conflictMode);
        if (preloadTip != null) {
            String cache_filePath = CloudDrivePreloadTips.checkAndPreload(preloadTip);
            setTaskSavePath(playInfo.getTaskId(), cache_filePath);
            preloadTip.setCloudMode(true);
        }
        notifyCloudTaskChanged(true);
        // conflictMode is passed in the start-position slot, so a positive value becomes the
        // cached start position.
        cacheTaskInfo(playInfo.getTaskId(), playInfo.getExtra(), entry, openUrl, audioEffect, conflictMode, -1,  fSpeed);
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, openUrl));
        } else {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getOfflineFinishTipsUrl(playInfo), false, false);
        }
    }

    public static void playSavedTask(String taskId, String title, String mode, AudioEffect effect, int startPos, float playSpeed) {
        notifyCloudTaskChanged(true);
        cacheTaskInfo(taskId, null, null, mode, effect, startPos, -1, playSpeed);
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_CLOUD_PLAY, 0, 0, CloudDriveUrls.getTaskPlayParams(taskId, title, mode));
    }

    public static void requestAccountLogin(AccountDefine.LoginEntry loginEntry, AccountDefine.BindEntry bindEntry, Runnable runnable) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(Boolean.FALSE);
        list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginEntry, bindEntry));
        list.add("2");
        list.add(runnable);
        EventDispatcher.getInstance().dispatch(MessageIds.ACCOUNT_LOGIN, 0, 0, list);
    }

    // 转存任务完成后更新弹窗
    public static void onTaskSaved(SaveTaskInfo taskInfo) {
        String key = taskInfo.taskKey;
        String cloudTaskId = taskInfo.taskId;
        // Only a showing dialog for this key is updated; the first finish changes the button text
        // once, later calls only record stats.
        WeakReference<ZenvaDexDialog> ref = dialogRefs.get(key);
        if (ref != null && StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(cloudTaskId)) {
            ZenvaDexDialog dialog = ref.get();
            if (dialog != null && dialog.isShowing()) {
                // The cloud task id is kept under the dialog key so a later tap on the success
                // dialog can open that saved task.
                taskIdByUrl.put(key, cloudTaskId);
                if (!dialog.isFinished()) {
                    dialog.markSaveFinished();
                    PlayInfo2 playInfo = taskInfo.playInfo;
                    if (playInfo != null && playInfo.isPlayable()) {
                        dialog.setButtonText(ResourceUtil.getString(R.string.cloud_save_can_play_tip3));
                    } else {
                        dialog.setButtonText(ResourceUtil.getString(R.string.cloud_save_success_tip4));
                    }
                }
                HashMap<String, String> params = CloudDriveStats.createBaseParams();
                params.putAll(taskInfo.statParams);
                // Save cost is measured on the monotonic clock from the last submit, so a resubmit
                // restarts it.
                params.put("save_cost", String.valueOf(SystemClock.elapsedRealtime() - taskInfo.startTime));
                StatAgent.statCustom("cloud_saveto_task_dialog_update", params);
            }
        }
    }

    /**
     * An auto-play save that went through the progress display has finished: the task's stat
     * params with the channel, url and extra of the request and the time since the submit.
     */
    static void reportSaveSuccessStat(SaveTaskInfo taskInfo, String channel, String url, String extra) {
        if (taskInfo == null) {
            return;
        }
        HashMap<String, String> params = CloudDriveStats.createBaseParams();
        params.putAll(taskInfo.statParams);
        params.put("channel", channel);
        params.put("videourl", url);
        params.put("extra", extra);
        params.put("save_cost", String.valueOf(SystemClock.elapsedRealtime() - taskInfo.startTime));
        StatAgent.statCustom("cloud_saveto_task_success", params);
    }

    public static void reportSaveDialogFinished(SaveTaskInfo taskInfo, String videoPageUrl, String pageUrl, String entryName) {
        if (taskInfo == null) {
            return;
        }
        String key = taskInfo.taskKey;
        String cloudTaskId = taskInfo.taskId;
        PlayInfo2 playInfo = taskInfo.playInfo;
        boolean playable = playInfo != null ? playInfo.isPlayable() : false;
        WeakReference<ZenvaDexDialog> ref = dialogRefs.get(key);
        if (ref != null && StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(cloudTaskId)) {
            ZenvaDexDialog dialog = ref.get();
            if (dialog != null && dialog.isShowing() && dialog.isFinished()) {
                VideoStatReporter.statSaveDialogShow(VideoStatKeys.SAVE_DIALOG_SHOW, taskInfo.taskId, String.valueOf(taskInfo.status),
                        true, videoPageUrl, playable, pageUrl, true, true, entryName, dialog.getElapsedTime());
            }
        }
    }

    public static void showActiveSaveToDialog(final String key, final String title, final String type, final String pageUrl, final String referer, final String videoPageUrl, final String source, final int parseMode, final String entry, final ActiveDialogCallback callback, DialogInterface.OnDismissListener listener) {
        final boolean isVip = MemberModel.getInstance().isSvipOrZVip();
        boolean isLordeRa = isFastParseMode(parseMode);
        boolean isVideo = TextUtils.equals(type, SnifferItem.Type.VIDEO.toString());
        boolean isCompliance = SnifferSaveHelper.isCollectByHandOptEnabled();
        String title2 = getComplianceTitle(isVideo);
        String subTitle = getComplianceSubTitle(isVideo);
        final ZenvaDexDialog dialog = createSaveDialog(AppContextHolder.getContext(), key, title2, isVip, isLandscapeMode(), videoPageUrl, source, isCompliance, isLordeRa, true, true);
        SaveTaskInfo taskInfo = SaveToPoller.InstanceHolder.get().getTask(key);
        dialog.setSubTitleVisibility(View.VISIBLE);
        dialog.setSubTitleText(subTitle);
        if (taskInfo != null && StringUtils2.isNotEmpty(taskInfo.taskId) && isCompliance) {
            PlayInfo2 playInfo = taskInfo.playInfo;
            if (playInfo != null && playInfo.isPlayable()) {
                dialog.showCompletion(true);
            } else {
                dialog.setButtonText(ResourceUtil.getString(R.string.cloud_active_save_to_tips));
            }
        } else {
            dialog.setButtonText(ResourceUtil.getString(R.string.cloud_active_save_to_tips));
        }
        dialog.setTitleText(title);
        dialog.setActiveStyle();
        dialog.setActionClickListener(v -> onActiveDialogConfirm(isCompliance, key, source, dialog, callback, entry, v));

        // 单击“下载”，开始本地下载
        dialog.setDownloadClickListener(v -> {
            startDownloadTask(type, key, pageUrl, referer, title);
            dialog.dismiss();
            SnifferStatReporter.reportSavefileManualPopDownload(entry);
        });
        dialog.setOnDismissListener(listener);
        dialog.setStatSource(entry);
        dialog.show();
        SnifferStatReporter.reportSavefileManualPopDisplay(entry);
    }

    public static void onSuccessDialogPlay(CloudDrivePreloadTips.PreloadTip preloadTip, ZenvaDexDialog dialog, PlayInfo2 playInfo, String entryName,
                                           String entry, AudioEffect effect, int startPos, int endPos, float playSpeed, String url, String pageUrl,
                                           String mode, boolean duplicate, String cloudTaskId, int state, boolean dialogStatus, String videoPageUrl,
                                           boolean startPlay, String statEntry, View v) {
        if (preloadTip != null) {
            preloadTip.setCloudMode(true);
        }
        // The dismiss listener is cleared first so dismissing for playback does not run the
        // ordinary dismiss path.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        notifyCloudTaskChanged(true);
        cacheTaskInfo(playInfo.getTaskId(), playInfo.getExtra(), entryName, entry, effect, startPos, endPos, playSpeed);
        ConditionApolloSmartManager.getInstance().stopHandler(url);
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, entry));
        } else {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getOfflineFinishTipsUrl(playInfo), false, false);
        }
        if (TextUtils.equals(entry, "video_ai_resolution")) {
            AiEnhanceManager.getInstance().setOverrideEnabled(true);
        }
        VideoStatReporter.statPlayClick(url, pageUrl, mode);
        HashMap<String, String> params = new HashMap<>();
        params.put("videourl", url);
        params.put("pageurl", url);
        params.put("mode", mode);
        params.put("entry", entry);
        params.put("duplicate", duplicate ? "1" : "0");
        params.put("ev_ct", "video");
        StatAgent.statClick(VideoStatKeys.SAVE_SUCCESS, params);
        VideoStatReporter.statSaveDialogClick(VideoStatKeys.SAVE_DIALOG_CLICK, cloudTaskId, String.valueOf(state), dialogStatus, videoPageUrl,
                startPlay, url, false, false, statEntry, dialog.getElapsedTime());
    }

    public static void onProgressDialogClick(String key, ZenvaDexDialog dialog, String mode, AudioEffect effect, int parseMode, int playerId, float playSpeed, String videoPageUrl, String entryName, View v) {
        String cloudTaskId = "";
        int state = 0;
        boolean startPlay = false;
        SaveTaskInfo taskInfo = SaveToPoller.InstanceHolder.get().getTask(key);
        boolean dialogStatus = dialog.isDownloadComplete();

        if (taskInfo != null && StringUtils2.isNotEmpty(taskInfo.taskId)) {
            PlayInfo2 playInfo = taskInfo.playInfo;
            cloudTaskId = taskInfo.taskId;
            state = taskInfo.status;
            notifyCloudTaskChanged(true);
            if (playInfo != null && playInfo.isPlayable()) {
                ConditionApolloSmartManager.getInstance().stopHandler(key);
                if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, mode));
                } else {
                    CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getOfflineFinishTipsUrl(playInfo), false, false);
                }
                if (TextUtils.equals(mode, "video_ai_resolution")) {
                    AiEnhanceManager.getInstance().setOverrideEnabled(true);
                }
                // parseMode and playerId are passed in the start and end position slots; only
                // positive values are kept.
                cacheTaskInfo(playInfo.getTaskId(), playInfo.getExtra(), entryName, mode, effect, parseMode, playerId, playSpeed);
                startPlay = true;
            } else {
                if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl(mode));
                } else {
                    CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(mode), false, false);
                }
            }
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        VideoStatReporter.statSaveDialogClick(VideoStatKeys.SAVE_DIALOG_CLICK, cloudTaskId, String.valueOf(state), dialogStatus, videoPageUrl, startPlay, key, true, true, entryName, dialog.getElapsedTime());
    }

    //单击“去播放”
    public static void showSuccessDialogClick(ZenvaDexDialog dialog, String key, String title, String entry, float fSpeed, Map params, int needContinuePlay, int playerId, int handleKey, View v) {
        dialog.dismiss();
        // A recorded cloud task id means the save finished while shown, so the task plays
        // directly; otherwise the cloud page or little window opens.
        String taskId = taskIdByUrl.get(key);
        if (StringUtils2.isNotEmpty(taskId)) {
            notifyCloudTaskChanged(true);
            playSavedTask(taskId, title, entry, AudioEffect.NONE, -1, fSpeed);
            params.put("push_update", "1");
        } else {
            if (isLittleWindowEnabled(needContinuePlay, playerId)) {
                MessageData statParams = MessageData.obtain();
                statParams.put(23, handleKey);
                EventDispatcher.getInstance().dispatch(MessageIds.SHOW_LITTLE_WINDOW, 0, 0, statParams);
            } else {
                notifyCloudTaskChanged(true);
            }
            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl(entry));
            } else {
                CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(entry), false, false);
            }
        }
        StatAgent.statClick(VideoStatKeys.SAVE_SUCCESS_CLICK, params);
    }

    public static void onActiveDialogConfirm(boolean collectByHandOptEnabled, final String key, final String mode, final ZenvaDexDialog dialog, ActiveDialogCallback callback, String entry, View v) {
        // With hand collection on, an existing task is opened directly; with no task yet, the
        // callback starts the save. With the option off, the callback always runs before
        // dismissal.
        if (collectByHandOptEnabled) {
            SaveTaskInfo taskInfo = SaveToPoller.InstanceHolder.get().getTask(key);
            if (taskInfo != null && StringUtils2.isNotEmpty(taskInfo.taskId)) {
                PlayInfo2 playInfo = taskInfo.playInfo;
                notifyCloudTaskChanged(true);
                if (playInfo != null && playInfo.isPlayable()) {
                    ConditionApolloSmartManager.getInstance().stopHandler(key);
                    if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, mode));
                    } else {
                        CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getOfflineFinishTipsUrl(playInfo), false, false);
                    }
                    if (TextUtils.equals(mode, "video_ai_resolution")) {
                        AiEnhanceManager.getInstance().setOverrideEnabled(true);
                    }
                    cacheTaskInfo(playInfo.getTaskId(), playInfo.getExtra(), entry, mode, AudioEffect.INTELLIGENT_NONE, 0, -1, 1.0F);
                } else if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl(mode));
                } else {
                    CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(mode), false, false);
                }
                dialog.dismiss();
            } else if (callback != null) {
                dialog.dismiss();
                callback.onConfirm(dialog);
            }
        } else {
            if (callback != null) {
                callback.onConfirm(dialog);
            }
            dialog.dismiss();
        }
        SnifferStatReporter.reportSavefileManualPopSave(entry);
    }

    public static void onDuplicateDialogConfirm(ZenvaDexDialog dialog, int needContinuePlay, int playerId, int handleKey, String videoPageUrl, View v) {
        dialog.dismiss();

        if (isLittleWindowEnabled(needContinuePlay, playerId)) {
            MessageData statParams = MessageData.obtain();
            statParams.put(23, handleKey);
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_LITTLE_WINDOW, 0, 0, statParams);
        } else {
            notifyCloudTaskChanged(true);
        }
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl(videoPageUrl));
        } else {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(videoPageUrl), false, false);
        }
    }

    // 通知云端任务有变化
    private static void notifyCloudTaskChanged(boolean urgent) {
        // An urgent change is broadcast at once; a sync on a worker thread always follows either
        // way.
        if (urgent) {
            EventDispatcher.getInstance().post(MessageIds.CLOUD_TASK_CHANGED);
        }

        // 再同步一下
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean[] result = {false};
                EventDispatcher.getInstance().dispatchSync(MessageIds.SYNC_CLOUD_TASK, -1, 0, result);
            }
        });
    }

    // 是否开启小窗
    private static boolean isLittleWindowEnabled(int handleKey, int playerId) {
        // The little window needs continue-play value 1, a player id other than 100014, and the
        // config switch on, which defaults to on.
        boolean needContinuePlay = handleKey == 1;
        boolean haveValidHandler = playerId != 100014;
        boolean cd_flag = CMSService.getInstance().getParamConfig(CMS_CLOUD_SAVE_ACTION_SWITCH_KEY, LITTLE_WINDOW_SWITCH_ON)
                .equals(LITTLE_WINDOW_SWITCH_ON);
        return needContinuePlay && haveValidHandler && cd_flag;
    }

    // 创建保存文件的弹窗
    private static @NonNull ZenvaDexDialog createSaveDialog(Context appContext, String url, String title, boolean isVip, boolean bSvipStyle, String videoPageUrl, String mode, boolean longDuration, boolean lordeRa, boolean isVideoSniffEntry, boolean isBiz) {
        ZenvaDexDialog dialog = new ZenvaDexDialog(appContext, title, isVip, bSvipStyle, url, longDuration, lordeRa, isVideoSniffEntry, isBiz);
        HashMap<String, String> params = new HashMap<>();
        dialog.setVipHeaderClickListener(new VipHeaderClickListener(dialog, url, mode, videoPageUrl, params));
        dialog.showVipHeaderTip();
        VideoStatReporter.statVipHeaderShow(url, params);
        return dialog;
    }

    private static void startDownloadTask(String type, String url, String pageUrl, String referer, String fileName) {
        // Video and video-page types go through the video cache downloader; all other types become
        // a plain download task.
        if (!(Objects.equals(type, SnifferItem.Type.VIDEO.toString()) || Objects.equals(type, SnifferItem.Type.VIDEO_PAGE.toString()))) {
            HashMap<String, String> bizExtras = new HashMap<>();
            bizExtras.put("biz_type", "sniff");
            DownloadRequest.Builder builder = new DownloadRequest.Builder();
            builder.setUrl(url);
            builder.setTitle(fileName);
            builder.setReferer(referer);
            builder.setBizExtras(bizExtras);
            final DownloadRequest downloadItem = builder.build();
            DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(downloadItem);
            downloadTask.start();
            ToastManager.getInstance().showCommonToast("已添加下载任务", 0);
            DownloaderStatHelper.statTaskCreated(downloadTask, "other");
        } else {
            VideoCacheDownloader.getInstance().startDownload(url, fileName, pageUrl, referer, "", 0, false, false);
        }
    }

    public static Bundle buildSaveBundle(String request_entry, String url, String cookie, String referer, String page_url, String entry, String title, String save_path,
                                         boolean hide_toast, int parse_mode) {
        return buildSaveBundleFull(request_entry, url, cookie, referer, page_url, entry, title, "",
                false, "", false, 1, save_path,
                hide_toast, parse_mode, "0",
                false, "", "");
    }

    public static Bundle buildSaveBundleFull(String request_entry, String url, String cookie, String referer, String page_url, String entry, String title, String body,
                                         boolean is_multipart, String method, boolean auto_preview, int conflict_mode, String save_path, boolean hide_toast, int parse_mode, String name_space, boolean multi_save, String  entry_name, String relat_fid) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("request_entry", request_entry);
        bundle.putString("cookie", cookie);
        bundle.putString("referer", referer);
        bundle.putString("page_url", page_url);
        bundle.putString("entry", entry);
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putBoolean("is_multipart", is_multipart);
        bundle.putString("method", method);
        bundle.putBoolean("auto_preview", auto_preview);
        bundle.putInt("conflict_mode", conflict_mode);
        bundle.putString("save_path", save_path);
        bundle.putBoolean("hide_toast", hide_toast);
        bundle.putInt("parse_mode", parse_mode);
        bundle.putString("name_space", name_space);
        bundle.putBoolean("multi_save", multi_save);
        bundle.putString("entry_name", entry_name);
        bundle.putString("relat_fid", relat_fid);
        return bundle;
    }


    public static Bundle buildSimpleBundle(String request_entry, String url, String cookie, String referer, String entry, String title,
                                        String save_path, boolean hide_toast, int parse_mode) {
        return buildBundleWithAuto(request_entry, url, cookie, referer, entry, title, "",
                false, "", false, 1, save_path,
                hide_toast, parse_mode, "0",
                false, "");
    }

    /**
     * name_space is not forwarded; the bundle always gets "0".
     */
    public static Bundle buildBundleWithSpace(String request_entry, String url, String cookie, String referer, String entry, String title,
                                         String save_path, boolean hide_toast, int parse_mode, String name_space) {
        return buildBundleWithAuto(request_entry, url, cookie, referer, entry, title, "",
                false, "", false, 1, save_path,
                hide_toast, parse_mode, "0",
                false, "");
    }

    public static Bundle buildBundleWithPrepared(String request_entry, String url, String cookie, String referer, String entry, String title,
                                              String save_path, boolean hide_toast, int parse_mode, String name_space, boolean multi_save) {
        return buildBundleWithAuto(request_entry, url, cookie, referer, entry, title, "",
                false, "", false, 1, save_path,
                hide_toast, parse_mode, name_space,
                multi_save, "");
    }

    public static Bundle buildBundleWithAuto(String request_entry, String url, String cookie, String referer, String entry, String title, String body,
                                             boolean is_multipart, String method, boolean auto_preview, int conflict_mode, String save_path, boolean hide_toast, int parse_mode, String name_space, boolean multi_save, String entry_name) {
        return buildSaveBundleFull(request_entry, url, cookie, referer, null, entry, title, body,
                is_multipart, method, auto_preview, conflict_mode, save_path, hide_toast, parse_mode, name_space, multi_save, entry_name, "");
    }

    /**
     * Returns {scene, source}. Preload page types override the entry, e.g. "videotransfer" on
     * "kkvideo_preload" gives {"video","pre_loading"}; unknown entries pass through with an empty
     * source and null becomes "".
     */
    private static @NonNull String[] parseEntryScene(String entry, String page_type) {
        String entry_src = "";
        if (TextUtils.isEmpty(entry)) {
            entry = "";
        } else if ("kkvideo_preload_intro".equals(page_type) || "kkvideo_preload".equals(page_type)) {
            entry_src = "pre_loading";
            entry = "video";
        } else if (entry.equals("filetransfer")) {
            entry = "file";
        } else if (entry.equals("videotransfer")) {
            entry_src = "button";
            entry = "video";
        } else if (entry.equals("videoloading")) {
            entry_src = "loading";
            entry = "video";
        } else if (entry.equals("picturetransfer")) {
            entry = "pic";
        } else if ("btoffline".equals(entry)) {
            entry = "offline";
        } else if ("videodown".equals(entry)) {
            entry_src = "down";
            entry = "video";
        } else if ("video_error".equals(entry)) {
            entry_src = "video_error";
            entry = "video";
        } else if ("videobanner".equals(entry)) {
            entry = "video_banner";
            entry_src = "button";
        }
        return new String[]{entry, entry_src};
    }
}
