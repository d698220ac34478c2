/*
 * Routes web safe downloads through one channel chosen from LorveRoConfig when the singleton is
 * built: the channel value "yyb" yields a YybDownloadChannel delegate, and any other value leaves
 * it null. handleDownload, installFromFile and canUseChannel forward to that delegate. The
 * SafeDownloadConfig getters read button text, style and whitelist from the CMS data the delegate
 * holds. canUseChannel is the only method here that checks for a null delegate. Launch and start
 * events carry the task URL, encoded, as d_url.
 */
package app.download.security;

import android.content.pm.PackageInfo;

import appenv.AppEnvironment;
import codec.UrlCodec;
import app.permissioninfo.PermissionInfoResult;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.system.PackageUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData;

import app.download.yyb.ChannelStateHolder;
import app.download.yyb.YybDownloadChannel;
import lorvero.LorveRoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description:
 *      web sdk 安全下载渠道入口
 *      目前的商店渠道仅支持应用宝下载。
 */
public class SafeDownloadManager implements SafeDownloadConfig {

    private static SafeDownloadManager instance;
    private SafeDownloadDelegate delegate;

    /**
     * Reads the config once, so a later change to the configured channel does not replace the
     * delegate of an existing instance.
     */
    private SafeDownloadManager(){
        LorveRoCMSData cmsData = LorveRoConfig.getInstance().getConfig();
        if(cmsData.getChannel().equals("yyb")){
           delegate = new YybDownloadChannel(cmsData);
           return;
        }

        delegate = null;
    }

    /**
     * With the CMS default of "1", the feature stays on unless the switch is set to some other
     * value.
     */
    public static boolean isEnabled(){
        return "1".equals(CMSService.getInstance().getParamConfig("cms_web_safedownload_enable","1"));
    }

    /**
     * The fast path skips the lock once the instance exists; otherwise the class lock lets only
     * one thread construct it.
     */
    public static SafeDownloadManager getInstance(){
        if(instance != null ){
            return instance;
        }

        synchronized (SafeDownloadManager.class){
            if(instance == null){
                instance = new SafeDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 处理下载：已安装应用宝时直接拉起，否则安装本地应用宝安装包或下载应用宝
     */
    public void handleDownload(DownloadTaskModel taskModel) {
        YybDownloadChannel channel = (YybDownloadChannel) delegate;
        if (taskModel == null) {
            return;
        }
        // A non-null package info means the downloader app is installed, so the task is handed to
        // it directly, and a launch event is sent only when that handoff returns true.
        PackageInfo yybPackageInfo = PackageUtil.getInstance().getPackageInfo("com.tencent.android.qqdownloader");
        if (yybPackageInfo != null) {
            if (channel.openInQqDownloader(false, taskModel)) {
                HashMap<String, String> params = new HashMap<>();
                String url = taskModel.url;
                params.put("d_url", url != null ? UrlCodec.encode(url) : "");
                StatAgent.onCustomEvent(null, 19999, "web_commerce_download_ch_launch", null, null, null, params);
            }
        } else {
            // 本地应用宝安装包存在且版本满足要求时才可直接安装
            boolean apkReady = true;
            // Any failure in this probe falls back to downloading instead of installing, including
            // a non-numeric min-version setting that makes Long.valueOf throw.
            try {
                File file = new File(channel.getApkPath());
                if (file.exists() && file.length() != 0L) {
                    PackageInfo archiveInfo = AppEnvironment.getContext().getPackageManager()
                            .getPackageArchiveInfo(channel.getApkPath(), 1);
                    // Rejects an archive that cannot be parsed, belongs to another package, or is
                    // older than the CMS minimum. With the default "0", any parsable archive of
                    // the right package passes, while versionCode 8 against a minimum of 10 fails.
                    if (archiveInfo == null
                            || !"com.tencent.android.qqdownloader".equals(archiveInfo.packageName)
                            || archiveInfo.versionCode < Long.valueOf(CMSService.getInstance()
                            .getParamConfig("security_dl_yyb_min_versioncode", "0"))) {
                        apkReady = false;
                    }
                } else {
                    apkReady = false;
                }
            } catch (Exception e) {
                apkReady = false;
            }
            // Installing the local package sends no event; only the download branch reports a
            // start.
            if (apkReady) {
                channel.openDownloadedFile(channel.getApkPath(), taskModel);
            } else {
                channel.startYybDownload(taskModel);
                HashMap<String, String> params = new HashMap<>();
                String url = taskModel.url;
                params.put("d_url", url != null ? UrlCodec.encode(url) : "");
                StatAgent.onCustomEvent(null, 19999, "web_commerce_download_ch_start", null, null, null, params);
            }
        }
    }

    /**
     * 获取应用宝六要素
     */
    public PermissionInfoResult fetchSixElements() {
        PermissionInfoResult result = null;
        try {
            // The default empty string makes the JSONObject constructor throw, so a missing
            // setting ends as a result with success false.
            String paramConfig = CMSService.getInstance().getParamConfig("security_dl_yyb_six_elements", "");
            JSONObject data = new JSONObject(paramConfig).getJSONObject("data");
            if (data != null) {
                result = new PermissionInfoResult();
                // A missing or mistyped field aborts here after result was created, so success is
                // not set to true and keeps whatever PermissionInfoResult starts it with.
                try {
                    result.info = new PermissionInfoResult.PermissionInfo();
                    result.info.versionName = data.getString("versionName");
                    result.info.updateTime = data.getLong("updateTime");
                    result.info.permissions = data.getJSONArray("permissions");
                    result.info.privacyPolicyUrl = data.getString("privacyPolicyUrl");
                    result.info.name = data.getString("name");
                    result.info.developer = data.getString("developer");
                    result.success = true;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // Guarantees a non-null return when parsing failed before the result was built.
        if (result == null) {
            result = new PermissionInfoResult();
            result.success = false;
        }
        return result;
    }

    /**
     * 使用应用宝安装
     */
    public boolean installFromFile(String file, DownloadTaskModel taskModel) {
        ((YybDownloadChannel) delegate).openDownloadedFile(file, taskModel);
        // Returns true whatever openDownloadedFile reported.
        return true;
    }

    /**
     * 渠道是否可用
     */
    public boolean canUseChannel(DownloadTaskModel taskModel) {
        // With no channel configured, the channel counts as unusable.
        if (delegate == null) {
            return false;
        }
        return ((ChannelStateHolder) delegate).isInWhiteList(taskModel);
    }

    /**
     * Like the other config getters, this reads from the CMS data held by the delegate, not from
     * LorveRoConfig again.
     */
    @Override
    public String getSafeDownloadBtnSubTitle() {
        ChannelStateHolder channelStateHolder = (ChannelStateHolder) delegate;
        LorveRoCMSData lorveRoCMSData = channelStateHolder.getCmsData();
        return lorveRoCMSData.getSafeDownloadBtnSubTitle();
    }

    @Override
    public String getSafeDownloadBtnTitle() {
        ChannelStateHolder channelStateHolder = (ChannelStateHolder) delegate;
        LorveRoCMSData lorveRoCMSData = channelStateHolder.getCmsData();
        return lorveRoCMSData.getSafeDownloadBtnTitle();
    }

    @Override
    public String getStyle() {
        ChannelStateHolder channelStateHolder = (ChannelStateHolder) delegate;
        LorveRoCMSData lorveRoCMSData = channelStateHolder.getCmsData();
        return lorveRoCMSData.getStyle();
    }

    @Override
    public ArrayList getWhiteList() {
        ChannelStateHolder channelStateHolder = (ChannelStateHolder) delegate;
        LorveRoCMSData lorveRoCMSData = channelStateHolder.getCmsData();
        return lorveRoCMSData.getWhiteList();
    }
}
