package video.cache.download;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.MediaDownloader;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;

import appenv.AppEnvironment;

/**
 * 是否开启 ApolloDownloader <br>
 * 开关:
 * <pre>
 * 开关定义：开关打开、CMS 开关开启、ApolloSDK 初始化成功、初始化后 DownloadSDK 支持 Download
 * </pre>
 */
public class ApolloDownloadCheck {
    /**
     * Each condition short-circuits, so ApolloSDK.initialize runs only when both switches are on,
     * and MediaDownloader is queried only after initialize returns true.
     */
    public static boolean isApolloDownloaderEnabled() {
        return SettingFlags.d("41190E594C7D03E5315B7AE233DE9BD2", true) // 开关
                && "1".equals(CMSService.getInstance().getParamConfig("video_cache_apollo_downloader_enable", "1")) // CMS
                && ApolloSDK.initialize(AppEnvironment.getApplicationContext()) // 初始化成功
                && MediaDownloader.isSupportDownload() // 已初始化 DownloadSDK 且支持 Download
                ;
    }
}
