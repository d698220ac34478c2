/*
 * Rewrites Flutter page links before they open, keyed by the page key taken from the link. For a
 * few cloud-drive and scanner-asset pages, interceptUrl parses the JSON carried in the qk_params
 * query parameter, merges in local state and writes it back. That state covers backup settings,
 * login, permissions and per-user preference flags. Pages with no branch of their own, and the
 * asset page when no guide is due, fall through to the manifest list, whose matching entry can add
 * extra query parameters and an app_state object. interceptOpenFlutter adds a storage-permission
 * gate for the image album page and opens the rewritten link through the app controller once
 * permission is granted.
 */
package com.alrivik.feature.flutter;

import camerastate.CameraStateHolder;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.flutter.cms.FlutterManifestData;
import com.alrivik.feature.flutter.cms.ManifestConfigProvider;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.context2.AppContextHolder;
import app.state.AppStateCollector;
import app.provider.AssetRepository;
import app.clouddrive.backup4.BackupRecordRepository;
import app.backup2.BackupSettings2;
import clouddrive.backup.BackupUtils;
import clouddrive.backup.CloudBackupManager;
import pelreto.PelreTo;
import app.prefs5.PrefsHelper;
import app.meltabex.MeltaBexStats;
import placeholder.SafUtils;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterLinkInterceptor {

    private final FlutterAppController appController;

    public FlutterLinkInterceptor(FlutterAppController appController) {
        this.appController = appController;
    }

    /**
     * Permission callback target. On grant it opens the already rewritten url, resets the camera
     * state holder with (false, false) and notifies OfficeProxy. On denial nothing happens and the
     * link is not opened.
     */
    public static void openAppIfGranted(FlutterLinkInterceptor interceptor, String url, Boolean granted) {
        if (granted) {
            interceptor.appController.openFlutterApp(url);
            CameraStateHolder.getInstance().updateState(false, false);
            OfficeProxy.onFlutterAppOpened();
        }
    }

    /**
     * The image album page reads local photos: without storage permission the permission is asked
     * first and the (rewritten) link opened only once granted. Returns true when the link is taken
     * here, false to let the caller open it.
     */
    public boolean interceptOpenFlutter(String link) {
        // Only the image album page is gated, and only while the cloud-drive storage scene lacks
        // permission; in every other case false tells the caller to open the link itself.
        if (!TextUtils.equals(FlutterLinkHelper.getPageKey(link), "cloud_disk_/clouddrive/image_album_path")
                || PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE)) {
            return false;
        }
        // The link is rewritten now, before the prompt, so the backup state it embeds is the state
        // read when permission is requested, not when it is granted.
        final String url = interceptUrl(link);
        PermissionsUtil.requestPermission(granted -> openAppIfGranted(this, url, granted),
                new com.alrivik.services.permission.PermissionDialogConfig(), StorageScene.CLOUD_DRIVE);
        return true;
    }

    /**
     * Returns the link to open: a rewritten copy for a recognised page key or a matching manifest
     * entry, otherwise the input. Branches run in the order image album, backup home, share main,
     * cloud main, asset home, manifest. The album, backup home and cloud main pages always return
     * from their own branch, so they never reach the manifest.
     */
    public String interceptUrl(String link) {
        String pageKey = FlutterLinkHelper.getPageKey(link);
        String result;
        if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/image_album_path")) {
            long t1 = System.currentTimeMillis();
            try {
                Uri uri = Uri.parse(link);
                JSONObject paramsObj = getUriParams(uri);
                // Backup JSON and the login flag go into the nested params object, and only when
                // the link already carries one; a backup type CloudBackupManager returns no JSON
                // for is left out rather than set.
                JSONObject bizParamObj = paramsObj.optJSONObject("params");
                if (bizParamObj != null) {
                    JSONObject imageBackupItem = CloudBackupManager.getInstance().getBackupJson("IMAGE");
                    if (imageBackupItem != null) {
                        bizParamObj.put("imageBackupItem", imageBackupItem);
                    }
                    JSONObject videoBackupItem = CloudBackupManager.getInstance().getBackupJson("VIDEO");
                    if (videoBackupItem != null) {
                        bizParamObj.put("videoBackupItem", videoBackupItem);
                    }
                    bizParamObj.put("isLogin", AccountManager.getInstance().isLogin() ? "1" : "0");
                }
                paramsObj.put("params", bizParamObj);
                BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
                // local_backup_id sits at the top level of qk_params, beside params, and is an
                // empty string when there is no backup record or its id is empty.
                paramsObj.put("local_backup_id", (backupInfo == null || TextUtils.isEmpty(backupInfo.getBackupId())) ? "" : backupInfo.getBackupId());
                // replaceQueryParam only rewrites keys the link already has, so a link without
                // qk_params comes back without the enriched JSON.
                uri = replaceQueryParam(uri, "qk_params", paramsObj.toString());
                ULog.i("相册跳转时长", String.valueOf(System.currentTimeMillis() - t1));
                result = uri.toString();
            } catch (JSONException e) {
                // Elapsed time is logged on both the success path and the JSONException fallback.
                ULog.i("相册跳转时长", String.valueOf(System.currentTimeMillis() - t1));
                result = link;
            }
            return result;
        }

        // Backup home gets flat flags at the top level of qk_params rather than inside params.
        if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/backup_home")) {
            long t = System.currentTimeMillis();
            try {
                Uri uri = Uri.parse(link);
                JSONObject paramsObj = getUriParams(uri);

                BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
                String backupId = "";
                boolean isAnyEnabled = false;
                if (backupInfo != null) {
                    backupId = !TextUtils.isEmpty(backupInfo.getBackupId()) ? backupInfo.getBackupId() : "";
                    // is_enable_backup is true when any default backup type is enabled in the
                    // record, even one with an empty id; with no record the id stays empty and the
                    // flag false.
                    isAnyEnabled = backupInfo.isAnyEnabled(BackupSettings2.defaultBackupTypes);
                }
                paramsObj.put("local_backup_id", backupId);
                paramsObj.put("is_enable_backup", isAnyEnabled);
                boolean showPermissionBanner = false;
                // The banner flag can only be true under scoped storage, when manage-all-files
                // access is missing for the cloud-drive scene; otherwise it stays false.
                if (SafUtils.isScopedStorage()) {
                    showPermissionBanner = !PermissionsUtil.hasManageAllFileAccess(ManageAllFileScene.CLOUD_DRIVE);
                }
                paramsObj.put("show_permission_banner", showPermissionBanner);
                uri = replaceQueryParam(uri, "qk_params", paramsObj.toString());
                ULog.i("BackupHomePage_DeepLink", "interceptCloudBackupHomePage: " + (System.currentTimeMillis() - t));
                result = uri.toString();
            } catch (Exception e) {
                result = link;
            }
            return result;
        }
        // Share actions on the main page are redirected to the share detail URL. Any other action,
        // or a link with no params object, falls to the next branch for the same key.
        if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/main")) {
            boolean isShareMain = false;
            JSONObject statPager = getUriParams(Uri.parse(link)).optJSONObject("params");
            if (statPager!=null){
                String action = statPager.optString("action");
                if (!TextUtils.isEmpty(action) && ("share".equals(action) || "share_space_notenough".equals(action) || "share_save_num_limit".equals(action))) {
                    isShareMain = true;
                }
            }
            if (isShareMain) {
                try {
                    Uri uri = Uri.parse(link);
                    JSONObject json = getUriParams(uri);
                    JSONObject params = json.optJSONObject("params");
                    JSONObject statParams = json.optJSONObject("statParams");
                    JSONObject viewMode = json.optJSONObject("flutter_view_mode");
                    if (params != null) {
                        String action = params.optString("action");
                        JSONObject query = params.optJSONObject("query");
                        // Without a query object the share link is returned as given: not enriched
                        // and not passed on to the next branch.
                        if (query != null) {
                            if ("share_space_notenough".equals(action)) {
                                // The two limit actions add a true flag to the query; a plain
                                // share action adds only statParams and flutter_view_mode, copied
                                // from the top level of qk_params.
                                query.put("space_not_enough", true);
                            } else if ("share_save_num_limit".equals(action)) {
                                query.put("share_save_num_limit", true);
                            }
                            query.put("statParams", statParams);
                            query.put("flutter_view_mode", viewMode);
                            // The result is the share detail URL with the query object as its
                            // qk_params parameter; the original page and its other parameters are
                            // dropped.
                            link = URLUtil.appendParam(CloudDriveUrls.shareDetailUrl, "qk_params", query.toString(), true);
                        }
                    }
                } catch (Exception e) {
                }
                return link;
            }
        }
        if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/main")) {
            // The PelreTo switch, default true, can turn enrichment off; the main page then opens
            // with the given link and still skips the manifest.
            boolean isIntercept = PelreTo.getBoolean("cloud_drive_intercept_cloud_main", true);
            if (isIntercept) {
                try {
                    Uri uri = Uri.parse(link);
                    JSONObject qkParams = getUriParams(uri);
                    JSONObject bizParamObj = qkParams.optJSONObject("params");
                    if (bizParamObj == null) {
                        bizParamObj = new JSONObject();
                    }
                    // Each of these keys is filled only when absent, so values already present in
                    // the link take precedence over local state.
                    if (!bizParamObj.has("user_info")) {
                        Map<String, Object> userInfo = CloudDriveUrls.getUserInfo();
                        bizParamObj.put("user_info", new JSONObject(userInfo));
                    }
                    if (!bizParamObj.has("cookie")) {
                        Map<String, Object> cookies = CloudDriveUrls.getWebHeaders();
                        bizParamObj.put("cookie", new JSONObject(cookies));
                    }
                    if (!bizParamObj.has("kuus")) {
                        Map<String, Object> cookieParam = CloudDriveUrls.getCookieParams();
                        bizParamObj.put("kuus", new JSONObject(cookieParam));
                    }
                    if (!bizParamObj.has("is_new_user")) {
                        String isNewUser = MemberModel.getInstance().getNewUserFlag();
                        if (!TextUtils.isEmpty(isNewUser)) {
                            // A non-numeric new-user flag makes parseInt throw; the catch below
                            // then drops all enrichment and the original link is returned.
                            int isNewValue = Integer.parseInt(isNewUser);
                            bizParamObj.put("is_new_user", isNewValue);
                        }
                    }
                    if (!bizParamObj.has("backup_card_type")) {
                        int backupCardType = PelreTo.getInt("cms_cloud_home_backup_card_config", 0);
                        bizParamObj.put("backup_card_type", backupCardType);
                    }
                    // isBackupAllClose stays 0 when the link already supplies backup_all_close,
                    // whatever its value, and that 0 is what buildNuCardInfo receives.
                    int isBackupAllClose = 0;
                    if (!bizParamObj.has("backup_all_close")) {
                        int backupAll = BackupUtils.DEFAULT_FLAG;
                        BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
                        boolean isAnyEnabled = false;
                        // Unlike the backup home branch, a record with an empty backup id counts
                        // as all backups off, giving backup_all_close 1.
                        if (backupInfo != null && !TextUtils.isEmpty(backupInfo.getBackupId())) {
                            isAnyEnabled = backupInfo.isAnyEnabled(BackupSettings2.defaultBackupTypes);
                        }
                        isBackupAllClose = isAnyEnabled ? 0 : 1;
                        bizParamObj.put("backup_all_close", isBackupAllClose);
                    }
                    if (!bizParamObj.has("permission")) {
                        boolean hasStoragePermissionForCloudDrivePage = PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE);
                        bizParamObj.put("permission", hasStoragePermissionForCloudDrivePage ? 1 : 0);
                    }
                    if (!bizParamObj.has("member_type")) {
                        bizParamObj.put("member_type", MemberModel.getInstance().getMemberType());
                    }

                    // nu_card_info
                    boolean isLogin = AccountManager.getInstance().isLogin();
                    String uid = AccountManager.getInstance().getUid();
                    // nu_card_info, share_card_info and novel are always overwritten, unlike the
                    // keys above, and building the new-user card can write preferences.
                    Map<String, Object> nuCardInfo = buildNuCardInfo(isBackupAllClose, isLogin, uid);
                    bizParamObj.put("nu_card_info", new JSONObject(nuCardInfo));

                    // share_card_info
                    Map<String, Object> shareCardInfo = buildShareCardInfo(isLogin, uid);
                    bizParamObj.put("share_card_info", new JSONObject(shareCardInfo));

                    //novel
                    Map<String, Object> novel = new HashMap<>();
                    // novel.switch is the PelreTo string as stored, "0" when unset.
                    novel.put("switch", PelreTo.getString("cms_cloud_novel_config", "0"));
                    bizParamObj.put("novel", new JSONObject(novel));

                    qkParams.put("params", bizParamObj);
                    uri = replaceQueryParam(uri, "qk_params", qkParams.toString());
                    return uri.toString();
                } catch (Exception e) {
                }
            }
            return link;
        }
        // Asset home page: decides whether to show the first-use guide, and rewrites the link only
        // when the guide is shown.
        if (TextUtils.equals(pageKey, "camera_assets_home_page")) {
            boolean showGuide = false;
            // Breaking out of this labelled block skips every guide check and leaves showGuide
            // false; the entry has already been recorded by then.
            checkGuide:
            {
                try {
                    JSONObject entryParams = FlutterUtil.getQueryParams(Uri.parse(link));
                    if (entryParams != null) {
                        String entry = entryParams.optString("entry", "");
                        MeltaBexStats.setEntry(entry);
                        //以下入口不展示新手引导
                        if ("logo".equalsIgnoreCase(entry) || "visual".equalsIgnoreCase(entry)
                                || "visual_alltools".equalsIgnoreCase(entry) || "camera_export".equalsIgnoreCase(entry)) {
                            break checkGuide;
                        }
                        // A link carrying both cg and actId also suppresses the guide.
                        if (entryParams.has("cg") && entryParams.has("actId")) {
                            break checkGuide;
                        }
                    }
                } catch (Throwable e) {
                }
                // A query that fails to parse is ignored and these checks still run. The force
                // flag shows the guide on every visit, regardless of the has-opened flag.
                if (SettingFlags.getBoolean("force_show_camera_asset_guide", false)) {
                    showGuide = true;
                } else if (!SettingFlags.getBoolean("has_open_flutter_asset_page", false) && "1"
                        .equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_scan_king_nu_guide", "1"))) {
                    // Otherwise the guide needs the CMS switch to be "1" (its default), and the
                    // recent-asset list must be empty or hold a single item whose file name equals
                    // a fixed string.
                    ArrayList<AssetItem> assetList = (ArrayList<AssetItem>) AssetRepository.INSTANCE.getRecentAssets(1, "at_desc", 0);
                    if (assetList.size() == 0) {
                        showGuide = true;
                    } else if (assetList.size() == 1) {
                        AssetItem item = assetList.get(0);
                        if (item != null && !StringUtils2.isEmpty(item.getFileName())
                                && StringUtils2.isEqual("\u5938\u514b\u626b\u63cf\u738b\u7528\u6237\u624b\u518c",
                                item.getFileName())) {
                            showGuide = true;
                        }
                    }
                }
            }
            // Both outcomes set has_open_flutter_asset_page, so without the force flag the guide
            // can appear only on the first visit; a first visit whose entry suppressed it uses up
            // that one chance.
            if (showGuide) {
                SettingFlags.setBoolean("has_open_flutter_asset_page", true);
                try {
                    CameraNuStatHelper.onOpenFlutter();
                    Uri uri = Uri.parse(link);
                    JSONObject qkParams = getUriParams(uri);
                    qkParams.put("first_use", "1");
                    qkParams.put("nu_trace_id", CameraNuStatHelper.getSessionId());
                    qkParams.put("nu_parent_id", "flutter_page_load");
                    // first_use, nu_trace_id and nu_parent_id are added at the top level of
                    // qk_params; if anything throws, the link is kept unchanged but the has-opened
                    // flag stays set.
                    result = replaceQueryParam(uri, "qk_params", qkParams.toString()).toString();
                } catch (Throwable e) {
                    result = link;
                }
            } else {
                SettingFlags.setBoolean("has_open_flutter_asset_page", true);
                // No guide: a null result sends the link on to manifest matching.
                result = null;
            }
        } else {
            result = null;
        }
        // Only a guided asset link returns here, even an unmodified one after a failure; a null
        // result continues to the manifest lookup.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        if (ManifestConfigProvider.getInstance().getDataList() != null) {
            long startTime = System.currentTimeMillis();
            List<FlutterManifestData> manifestDataList = ManifestConfigProvider.getInstance().getDataList();
            String routerBiz = FlutterLinkHelper.getBizFromLink(link);
            pageKey = FlutterLinkHelper.getPageKey(link);
            // Two passes run: an exact routerUrl match anywhere in the list beats any routerBiz
            // match, and the first hit in either pass is final. Example: with the list [A with
            // routerBiz "x", B with routerUrl equal to the page key], a link of biz "x" picks B. A
            // hit whose status is not "enable" returns the link unchanged without trying later
            // entries.
            if (manifestDataList != null && manifestDataList.size() > 0) {
                //routerUrl强匹配
                for (int i = 0; i < manifestDataList.size(); i++) {
                    FlutterManifestData data = manifestDataList.get(i);
                    if (!TextUtils.isEmpty(data.routerUrl) && TextUtils.equals(data.routerUrl, pageKey)) {
                        return applyManifestConfig(link, data, pageKey, startTime);
                    }
                }
                //按业务维度匹配
                for (int i = 0; i < manifestDataList.size(); i++) {
                    FlutterManifestData data = manifestDataList.get(i);
                    if (!TextUtils.isEmpty(data.routerBiz) && TextUtils.equals(data.routerBiz, routerBiz)) {
                        return applyManifestConfig(link, data, pageKey, startTime);
                    }
                }
            }
        }
        return link;
    }

    /**
     * 获取flutter处URI参数，取不到时返回空对象
     */
    @NotNull
    public static JSONObject getUriParams(Uri uri) {
        JSONObject paramsObj = FlutterUtil.getQueryParams(uri);
        if (paramsObj == null) {
            paramsObj = new JSONObject();
        }
        return paramsObj;
    }

    /**
     * Decides whether the cloud-drive home shows the new-user card. Logged out gives show "1", and
     * logged in with backups on gives "0". Otherwise per-uid preference keys decide, and this call
     * can write those keys.
     */
    private Map<String, Object> buildNuCardInfo(int isBackupAllClose, boolean isLogin, String uid) {
        Map<String, Object> nuCardCfg = new HashMap<>();
        if (!isLogin) {
            nuCardCfg.put("show", "1");
        } else if (isBackupAllClose == 0) {
            nuCardCfg.put("show", "0");
        } else {
            // Keys are a prefix with the uid appended directly, with no separator, so each account
            // keeps its own state.
            String flutterKey = "flutter.cloud_drive_home_recent_files_show" + uid;
            String status = "flutter.HomeCardNuInfoStatus" + uid;
            String timeKey = "flutter.HomeCardNuInfoTime" + uid;
            String value = PrefsHelper.getString(status, "");
            // A stored status of "0" is sticky and hides the card on every later call for this
            // uid.
            if (!TextUtils.isEmpty(value) && value.equals("0")) {
                nuCardCfg.put("show", "0");
            } else {
                boolean showRecentFiles = false;
                try {
                    // The recent-files key is only checked for presence in the
                    // FlutterSharedPreferences file; a read failure counts as absent.
                    SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", 0);
                    if (sp != null) {
                        showRecentFiles = sp.contains(flutterKey);
                    }
                } catch (Throwable throwable) {
                    throwable.getMessage();
                }
                String timeValue = PrefsHelper.getString(timeKey, "");
                // If the recent-files key exists and no first-show time was stored, the card is
                // hidden and status "0" is saved, making that permanent. Once a time is stored,
                // the recent-files key no longer hides the card. Example: the first call with no
                // keys stores the current time T and returns show "1" with first_time T; later
                // calls keep T and show "1".
                if (showRecentFiles && TextUtils.isEmpty(timeValue)) {
                    nuCardCfg.put("show", "0");
                    PrefsHelper.putString(status, "0");
                } else {
                    nuCardCfg.put("show", "1");
                    if (TextUtils.isEmpty(timeValue)) {
                        timeValue = String.valueOf(System.currentTimeMillis());
                        PrefsHelper.putString(timeKey, timeValue);
                    }
                    nuCardCfg.put("first_time", timeValue);
                }
            }
        }
        return nuCardCfg;
    }

    /**
     * Adds the manifest parameters only when the entry's status is exactly "enable"; an empty or
     * other status, or any exception, gives the url unchanged.
     */
    private String applyManifestConfig(String url, FlutterManifestData data, String pageKey, long startTime) {
        try {
            if (TextUtils.isEmpty(data.status)) {
                return url;
            }
            if (TextUtils.equals(data.status, "enable")) {
                Uri uri = Uri.parse(url);
                JSONObject qkParamsObj = getUriParams(uri);
                //生成本次启动的参数
                com.alibaba.fastjson.JSONObject configObj = ManifestConfigProvider.getInstance().buildConfigJson(data);

                //添加APP STATE 信息
                qkParamsObj.put("app_state", AppStateCollector.getInstance().convertJson(configObj));
                // Extra router params are applied first, then qk_params is replaced in the result;
                // qk_params is only rewritten when the link already has it, so otherwise app_state
                // is not added.
                uri = replaceQueryParam(appendExtraParams(data, uri), "qk_params", qkParamsObj.toString());
                ULog.i("FlutterBizInterceptor", "interceptManifestConfigPage " + pageKey + " cost : " + (System.currentTimeMillis() - startTime) + "ms");
                return uri.toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Rebuilds the query with the named key's value swapped in, and every other key keeps its
     * first value. An absent key is never added. Repeated keys collapse to one:
     * a=1&a=2&qk_params=x with ("qk_params", "y") gives a=1 and qk_params=y.
     */
    public static Uri replaceQueryParam(Uri uri, String oldParamVal, String newParamVal) {
        Set<String> paramKeys = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : paramKeys) {
            if (key.equals(oldParamVal)) {
                builder.appendQueryParameter(key, newParamVal);
            } else {
                builder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        return builder.build();
    }

    /**
     * Logged out returns an empty map, so share_card_info becomes an empty object.
     */
    private Map<String, Object> buildShareCardInfo(boolean isLogin, String uid) {
        Map<String, Object> info = new HashMap<>();
        if (isLogin) {
            String switchKey = "flutter.cloud_home_share_card_switch" + uid;
            String dataKey = "flutter.cloud_home_share_file_sp_little" + uid;
            boolean showShareCard = true;
            try {
                SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", 0);
                if (sp != null) {
                    // switch defaults to "1" when the per-uid key is missing or the read fails;
                    // data is the stored string, or empty.
                    showShareCard = sp.getBoolean(switchKey, true);
                }
            } catch (Throwable throwable) {
                throwable.getMessage();
            }
            String dataValue = PrefsHelper.getString(dataKey, "");
            info.put("switch", showShareCard ? "1" : "0");
            info.put("data", dataValue);
        }
        return info;
    }

    /**
     * Applies each extra param with a non-empty key: an existing query key gets its value
     * replaced, and a missing one is appended. Entries run in list order, so a later entry with
     * the same key overrides an earlier one.
     */
    private Uri appendExtraParams(FlutterManifestData data, Uri uri) {
        FlutterManifestData.ManifestConfig config = data.manifestConfig;
        if (config != null) {
            List<FlutterManifestData.ExtraRouterParams> extraParams = config.extraRouterParamsList;
            if (extraParams != null && extraParams.size() > 0) {
                Uri.Builder builder;
                for (int i = 0; i < extraParams.size(); i++) {
                    FlutterManifestData.ExtraRouterParams params = extraParams.get(i);
                    if (params != null && !TextUtils.isEmpty(params.key)) {
                        String key = params.key;
                        String value = params.value;
                        uri = replaceQueryParam(uri, key, value);
                        Set<String> paramKeys = uri.getQueryParameterNames();
                        builder = uri.buildUpon();
                        if (!paramKeys.contains(key)) {
                            builder.appendQueryParameter(key, value);
                        }
                        uri = builder.build();
                    }
                }
            }
        }
        return uri;
    }
}
