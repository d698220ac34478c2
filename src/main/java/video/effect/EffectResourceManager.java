/*
 * Keeps a downloaded effect package in step with the CMS data "cms_apollo_effect" and holds tuning
 * defaults for it. The constructor seeds the defaults and registers a listener. On each data
 * change the listener merges "sve"-prefixed strings from the raw CMS JSON into the defaults. It
 * starts a download when the package URL differs from the one stored in SettingFlags or the
 * extracted file is missing. DownloadStateListener then runs onDownloadFinished, which unpacks the
 * zip and only afterwards stores the URL; getInstalledEffectPath reports the package only while
 * that stored URL matches the current CMS URL.
 */
package video.effect;

import android.text.TextUtils;

import collectionutil.CollectionUtils;
import downloadtask.DownloadTaskCreator;
import app.download3.DownloadTask2;
import fileext.FileExtensionUtil;
import app.file2.FileUtils3;

import com.uc.platform.base.util.JsonUtils;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.video.effect.ApolloEffectCmsData;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import util.zip.ZipUtil;

/**
 * 负责管理Apollo特效资源，包括配置CMS，下载资源文件和获取文件路径。
 */
public class EffectResourceManager {

    /**
     * 资源下载完成后的回调接口。
     */
    public interface EffectListener {
    }

    /**
     * 监听 cms 配置文件变化，当配置远端存在时下载资源
     */
    private class EffectConfigListener
        implements DataConfigListener<ApolloEffectCmsData> {

        EffectConfigListener(ListenerToken listenerToken) {
        }

        @Override
        public void onDataChanged(String s, CMSData<ApolloEffectCmsData> cmsdata, boolean deleted) {
            // The extracted file is removed and the stored URL cleared, so no stored URL remains
            // to match a later config.
            if (deleted) {
                // cms biz 数据不存在
                FileUtils3.deletePath(getEffectFilePath());
                saveDownloadUrl(EffectResourceManager.this, null);
                return;
            }
            if (cmsdata == null ||
                cmsdata.getBizDataList() == null || cmsdata.getBizDataList().size() == 0) {
                return;
            }
            // Defaults are refreshed from the raw JSON item before the download check, even when
            // no download follows.
            updateDefaultsFromJson(EffectResourceManager.this, CMSDataManager.getInstance().getJsonItem("cms_apollo_effect"));
            ApolloEffectCmsData cmsData = cmsdata.getBizDataList().get(0);
            String savedDownloadUrl = getSavedDownloadUrl(EffectResourceManager.this);
            // E.g. stored a.zip and CMS b.zip starts a download; equal URLs still re-download if
            // the extracted file was removed.
            if (!TextUtils.equals(savedDownloadUrl, cmsData.file_url) || !FileUtils3.isExistingPath(getEffectFilePath())) {
                startDownload(
                    EffectResourceManager.this, cmsData.file_url,
                                            FileExtensionUtil.getFileName(cmsData.file_url, ""));
            }
        }
    }

    /**
     * Guarded by this object's monitor: updateDefaultsFromJson locks the instance and getDefaults
     * is synchronized, so merges and copies do not interleave.
     */
    private final HashMap<String, String> defaults = new HashMap<>();

    /**
     * Set by startDownload and read by onDownloadFinished to delete the finished task; being one
     * field, it tracks only the latest download.
     */
    private String downloadPath;

    private EffectListener callback;

    public EffectResourceManager() {
        defaults.put("sveck_pai_sr_fps_le_i", "35");
        defaults.put("sveck_a4k_sr_fps_le_i", "35");
        defaults.put("sveck_pai_sr_speed_le_f", "1.1");
        defaults.put("sveck_a4k_sr_speed_le_f", "1.1");
        defaults.put("sveck_pai_sr_res_le_i", "518400");
        defaults.put("sveck_a4k_sr_res_le_i", "921600");
        defaults.put("sveck_pai_sr_enable_eq_i", "0");
        defaults.put("sveck_a4k_sr_enable_eq_i", "1");
        defaults.put("sveck_lut_toning_enable_eq_i", "1");
        defaults.put("sve_pfm_max_cost_ms", "40");
        defaults.put("sve_pfm_max_failed_frame", "50");
        CMSService.getInstance().addDataConfigListener("cms_apollo_effect", true, new EffectConfigListener(null));
    }

    /**
     * The archive path is read from getNotificationTitle. An existing package causes the whole
     * effect directory to be deleted before extraction so old files do not remain. The URL is
     * saved only after extraction succeeds. Any failure is swallowed and leaves the old URL, so
     * the next data change tries again.
     */
    public static void onDownloadFinished(final EffectResourceManager effectsourcemanager, DownloadTask2 task) {
        String path = task.getNotificationTitle();
        try {
            if (FileUtils3.isExistingPath(effectsourcemanager.getEffectFilePath())) {
                FileUtils3.deletePath(effectsourcemanager.getEffectDir());
            }
            ZipUtil.extractZipStrict(path, effectsourcemanager.getEffectDir());
            String s1 = task.getUrl();
            saveDownloadUrl(effectsourcemanager, s1);
            String s2 = FileExtensionUtil.getFileName(s1, "");
            QuarkDownloader.getInstance().deleteTask(DownloadTaskCreator.generateTaskId(s1, s2, false), effectsourcemanager.downloadPath, s2, true);
            ThreadManager.post(2, () -> {
                    EffectResourceManager.EffectListener effectlistener = effectsourcemanager.callback;
                });
        } catch (Throwable e) {}
    }

    static String getSavedDownloadUrl(EffectResourceManager effectresourcemanager) {
        return SettingFlags.getString("cms_apollo_effect_download_url", null);
    }

    /**
     * Expects {"items":[{...}]} and reads only the first item. Only String values whose key starts
     * with "sve" are copied, e.g. "sve_pfm_max_cost_ms":"60" replaces 40 while a numeric 60 is
     * skipped. A missing or empty items list throws inside the try and leaves the defaults
     * unchanged.
     */
    static void updateDefaultsFromJson(EffectResourceManager effectresourcemanager, String json) {
        synchronized (effectresourcemanager) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject json1 = new JSONObject(json);
                Map<String, Object> jsonMap = JsonUtils.toMap(json1);
                List list = (List) jsonMap.get("items");
                Map map = (Map) list.get(0);
                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (entry.getKey().startsWith("sve")) {
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            Objects.toString(value);
                            effectresourcemanager.defaults.put(entry.getKey(), (String) value);
                        }
                    }
                }
            } catch (Throwable e) {}
        }
    }

    static void startDownload(EffectResourceManager manager, String fileUrl, String fileName) {
        // The package is saved under the CMS cache root with its own file name, apart from the
        // VideoEffect directory it is unpacked into.
        manager.downloadPath = CmsCacheConfig.getInstance().getRootDir() + fileName;
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_type", "video");
        params.put("biz_stype", "effect");
        com.uc.quark.DownloadTask2.Builder2 builder = new com.uc.quark.DownloadTask2.Builder2();
        builder.setFilePath(manager.downloadPath);
        builder.setBaseUrl(fileUrl);
        builder.setFileName(fileName);
        builder.setContentType(fileUrl);
        builder.setAllowResume(true);
        builder.setSupportRange(false);
        builder.setParams(params);
        com.uc.quark.DownloadTask2 downloadTask = builder.build();
        DownloadTask2 downloadTask2 = QuarkDownloader.getInstance().createTask(downloadTask);
        downloadTask2.setStateListener(new DownloadStateListener(manager));
        downloadTask2.reset();
    }

    static void saveDownloadUrl(EffectResourceManager effectresourcemanager, String s) {
        SettingFlags.setString("cms_apollo_effect_download_url", s);
    }

    String getEffectDir() {
        return CmsCacheConfig.getInstance().getRootDir() + "VideoEffect/";
    }

    /**
     * 获取已安装的资源文件路径。
     */
    public String getInstalledEffectPath() {
        // Null when CMS has no record or the stored URL differs from the current one; whether the
        // file exists is not checked here.
        CMSData apolloCmsData =
            CMSService.getInstance().getDataConfig("cms_apollo_effect", ApolloEffectCmsData.class);
        if (apolloCmsData == null ||
            apolloCmsData.getBizDataList() == null || apolloCmsData.getBizDataList().size() == 0) {
            return null;
        }
        ApolloEffectCmsData cmsData = (ApolloEffectCmsData) apolloCmsData.getBizDataList().get(0);
        String savedDownloadUrl = SettingFlags.getString("cms_apollo_effect_download_url", null);
        if (TextUtils.equals(savedDownloadUrl, cmsData.file_url)) {
            return getEffectFilePath();
        }
        return null;
    }

    public String getEffectFilePath() {
        return getEffectDir() + "apolloeffect";
    }

    public synchronized HashMap<String, String> getDefaults() {
        // Returns a copy, so callers can change it without touching the shared map.
        return new HashMap(defaults);
    }

    public void setCallback(EffectListener effectlistener) {
        this.callback = effectlistener;
    }
}
