/*
 * Sends installer steps to the stat service. Each reportSo* helper except reportSoError passes a
 * fixed step name and the caller's code to reportEvent, which copies the params, adds step and
 * code, and sends one custom event unless a config switch turns collection off. reportSoError
 * sends a separate event with an error code, version, time flag and optional info.
 */
package so.loader;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import cms.PelreTo;

public class SoStatReporter {

    /**
     * Read once, when the class is initialised.
     */
    public static final boolean isDevBuild = ReleaseConfig.isDevRelease();

    // so 检测
    public static void reportSoCheck(String code, HashMap<String, String> params){
        reportEvent("so_check", code, params);
    }
    // 请求 so 下载链接
    public static void reportSoRequest(String code, HashMap<String, String> params){
        reportEvent("so_request", code, params);
    }
    // 开始请求 so 下载链接
    public static void reportSoRequestStart(String code, HashMap<String, String> params){
        reportEvent("so_request_start", code, params);
    }
    // 开始下载 so
    public static void reportSoDownloadStart(String code, HashMap<String, String> params){
        reportEvent("so_download_start", code, params);
    }
    // so 下载统计
    public static void reportSoDownload(String code, HashMap<String, String> params){
        reportEvent("so_download", code, params);
    }
    // so 下载容量统计
    public static void reportSoDownloadSize(String code, HashMap<String, String> params){
        reportEvent("so_download_size", code, params);
    }
    // so 下载完成
    public static void reportSoDownloadComplete(String code, HashMap<String, String> params){
        reportEvent("so_download_complete", code, params);
    }
    public static void reportSoDownloadRetry(String code, HashMap<String, String> params){
        reportEvent("so_download_retry", code, params);
    }
    // so 下载校验和统计
    public static void reportSoDownloadChecksum(String code, HashMap<String, String> params){
        reportEvent("so_download_checksum", code, params);
    }
    // so 解压情况统计
    public static void reportSoExtract(String code, HashMap<String, String> params){
        reportEvent("so_extract", code, params);
    }
    // so 解压校验和统计
    public static void reportSoExtractChecksum(String code, HashMap<String, String> params){
        reportEvent("so_extract_checksum", code, params);
    }
    // so 解压安装处理结果统计
    public static void reportSoExtractBundle(String code, HashMap<String, String> params){
        reportEvent("so_extract_bundle", code, params);
    }
    // so 版本安装结果统计
    public static void reportSoUpgrade(String code, HashMap<String, String> params){
        reportEvent("so_upgrade", code, params);
    }

    private static void reportEvent(String category, String key, HashMap<String, String> params) {
        // The params are copied so that adding step and code never changes the caller's map;
        // LibInstaller reuses one map for several reports within a run.
        HashMap<String, String> data = params == null ? new HashMap<>() : new HashMap<>(params);

        if (isDevBuild) {
            for (Map.Entry<String,String> value : data.entrySet()) {
                Objects.toString(value.getKey());
                Objects.toString(value.getValue());
            }
        }

        // Events are sent only when this config value equals "1"; "1" is also passed as the
        // default value.
        String enabled = PelreTo.getString("cms_enable_collect_apollo_upgrade_detail", "1");

        if ("1".equals(enabled)) {
            // Written after the copy, so they overwrite any step or code key the caller supplied.
            data.put("step", category);
            data.put("code", key);

            StatAgent.onCustomEvent(19999, VideoStatKeys.SO_UPGRADE_DETAIL, data);
        }
    }

    public static void reportSoError(int errorCode, String newVersion,int timeFlag, String info){
        // Sent straight to StatAgent.onEvent, without the config switch and without the step and
        // code fields; info is added only when it is non-null.
        HashMap<String, String> params = new HashMap<>();
        params.put("so_dl_e", String.valueOf(errorCode));
        params.put("vi_n_vr", newVersion);
        params.put("a_ext1", String.valueOf(timeFlag));
        if (info != null){
            params.put("a_ext", info);
        }
        StatAgent.onEvent("apolloso", "ac_so_e", params);
    }
}
