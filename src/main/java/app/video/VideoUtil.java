/*
 * Static helpers for the video player. Feature switches are read from CMS params, PelreTo values
 * and the player's global options, where only the exact string "1" means on. The helpers shape
 * URLs and stat strings for a VideoViewAdapter and format sizes, speeds and durations for display.
 * Several lookups (the domain lists, the cache-key flag and the command thread) are built lazily
 * on first use and then kept in static fields for the life of the process, so later config changes
 * are not re-read. saveSystemUiVisibility and restoreSystemUiVisibility share one saved value, so
 * save must come before restore.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.MediaPlayer;
import com.MelvaLor.Apollo.util.HDRSupportStatus;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULogConfig;
import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.VideoPlayerView;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.cloudcms.AudioEffectConfig;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.device.DeviceUtils;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.ScreenUtil;
import app.task.AppPaths;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.ulog2.ULogUploader;
import app.util5.StringUtils2;
import file.detect.StorageUtil;
import audiotrack.AudioTrackInfo2;
import so.loader.LibPathProvider;
import codec3.Md5Util;
import math.random.RandomRange;
import app.file2.FileUtils3;
import settings.SettingsManager;
import collection.CollectionUtils;
import pelreto.PelreTo;
import btype.BType2;
import btype.BTypeCode;
import video.settings.PlayerOptionHelper;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

public class VideoUtil {
    /**
     * Host patterns for isVpsBlacklisted. It stays null until the first call with a URL that has a
     * non-blank host, and is then filled once.
     */
    private static Set<String> vpsBlacklist;
    /**
     * URL patterns for isBeforePreparedBlocked. They are loaded from CMS on first use, and an
     * empty config leaves an empty but non-null set, so CMS is not asked again.
     */
    private static ConcurrentSkipListSet<String> beforePreparedBlacklist;
    /**
     * Page URL patterns for isLittleWinBlocked, loaded once the same way as
     * beforePreparedBlacklist.
     */
    private static ConcurrentSkipListSet<String> littleWinBlacklist;
    /**
     * Host patterns for isExcludedHost, loaded once the same way as the other lists.
     */
    private static ConcurrentSkipListSet<String> excludedHostList;
    public static final int baseValue = 0;
    /** The "auto" entry of the video quality choice (the first one); read by ClearOldCacheTask. */
    public static final int SELECT_AUTO = 0;
    /**
     * Cache of filter answers, keyed by "rw.global.has_filter" plus the filter name.
     * hasFilterOption only stores answers for keys seeded here by the static block; any other key
     * is asked of the player on every call.
     */
    private static final ConcurrentHashMap<String, String> globalOptionCache = new ConcurrentHashMap<>();
    /**
     * Cached CMS value for isNewCacheKeyEnabled. It is re-read while empty, and fixed once CMS
     * returns a non-empty value.
     */
    private static String newCacheKeyEnabled;

    static {
        // init filter cache
        globalOptionCache.put("rw.global.has_filterVideoEnhanced", "");
        // Both seeds start empty, which hasFilterOption treats as "not fetched yet".
        globalOptionCache.put("rw.global.has_filterVideoEnhanced2", "");
    }

    /** The same as getCloudDriveVideoSupports(). */
    public static String getVideoSupports() {
        // Both names share one implementation, so the cloud-drive filtering below applies here
        // too.
        return getCloudDriveVideoSupports();
    }

    /**
     * Takes the comma-separated format list from CMS and removes each gated token whose player
     * global option is not "1". Then one pass collapses ",," left by a removal. For example,
     * "mp4,m3u8,fmp4_av" with only the m3u8 option off becomes "mp4,,fmp4_av" and then
     * "mp4,fmp4_av". An empty or missing config is returned as is.
     */
    public static String getCloudDriveVideoSupports() {
        String supports = CMSService.getInstance().getParamConfig("cloud_drive_video_supports", "");
        if (!TextUtils.isEmpty(supports)) {
            if (supports.contains("fmp4_av")) {
                boolean enable = isGlobalOptionEnabled("rw.global.enable_av_isolate");
                if (!enable) {
                    supports = supports.replace("fmp4_av", "");
                }
            }
            if (supports.contains("m3u8")) {
                boolean enable = isGlobalOptionEnabled("ro.global.feature.cloud_m3u8");
                if (!enable) {
                    supports = supports.replace("m3u8", "");
                }
            }
            if (supports.contains("dolby_vision")) {
                boolean enable = isGlobalOptionEnabled("ro.global.feature.dolby_vision");
                if (!enable) {
                    supports = supports.replace("dolby_vision", "");
                }
            }
            // A token removed from the middle leaves two commas together. A removed first or last
            // token leaves a leading or trailing comma, which this step does not touch.
            if (supports.contains(",,")) {
                supports = supports.replace(",,", ",");
            }
        }
        return supports;
    }

    /**
     * Starts from the system window insets. On API 28+ with the cutout switch on and a cutout
     * present, all four sides are replaced by the cutout's safe insets, not merged with them.
     */
    public static Rect getSafeAreaInsets(WindowInsets insets) {
        Rect rect = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && FunctionSwitch.isWindowCutoutApiBrand()) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                rect.left = displayCutout.getSafeInsetLeft();
                rect.right = displayCutout.getSafeInsetRight();
                rect.top = displayCutout.getSafeInsetTop();
                rect.bottom = displayCutout.getSafeInsetBottom();
            }
        }
        return rect;
    }

    /**
     * True only when intelligent cinema is switched on, data is non-null, and at least one of its
     * audio tracks has its enabled flag set. Otherwise it is false.
     */
    public static boolean hasActiveCinemaTrack(PlayerCallBackData data) {
        if (isIntelligentCinemaEnabled()) {
            if (data == null) {
                return false;
            }
            List<AudioTrackInfo2> audioTracks = data.getAudioTrackList();
            for (AudioTrackInfo2 item : audioTracks) {
                if (item.enabled) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the whole URL, not its host, against the CMS list. A plain entry must equal the full
     * URL, while a "*" entry matches by suffix. A blank URL is never blocked, and a blank URL also
     * does not trigger loading the list.
     */
    public static boolean isBeforePreparedBlocked(String url) {
        if (StringUtils2.isNotBlank(url)) {
            if (beforePreparedBlacklist == null) {
                beforePreparedBlacklist = new ConcurrentSkipListSet<>();
                String blocklistString = CMSService.getInstance().getParamConfig("web_video_cloud_before_prepared_blacklist", null);
                if (StringUtils2.isNotBlank(blocklistString)) {
                    // Entries are separated by ";". Empty pieces between separators are not added,
                    // because String.split only drops trailing empty strings and an empty entry
                    // never matches a non-blank URL anyway.
                    String[] blocklist = blocklistString.split(";");
                    Collections.addAll(beforePreparedBlacklist, blocklist);
                }
            }
            if (!CollectionUtils.isEmpty(beforePreparedBlacklist)) {
                return matchesDomainList(url, beforePreparedBlacklist);
            }
        }
        return false;
    }

    /**
     * Whether the page's site may not use the little window (the title bar's ellipse entry): the
     * page URL matched against the CMS blacklist, loaded once like the before-prepared one. Without
     * a config nothing is blocked.
     */
    public static boolean isLittleWinBlocked(String pageUrl) {
        if (StringUtils2.isNotBlank(pageUrl)) {
            if (littleWinBlacklist == null) {
                littleWinBlacklist = new ConcurrentSkipListSet<>();
                String blocklistString = CMSService.getInstance().getParamConfig("web_video_little_win_blacklist", null);
                if (StringUtils2.isNotBlank(blocklistString)) {
                    Collections.addAll(littleWinBlacklist, blocklistString.split(";"));
                }
            }
            if (!CollectionUtils.isEmpty(littleWinBlacklist)) {
                return matchesDomainList(pageUrl, littleWinBlacklist);
            }
        }
        return false;
    }

    /**
     * Whether a page host is kept out of the smart (algorithm) handling: the host matched against
     * the CMS list, loaded once like the blacklists above. Without a config no host is excluded.
     */
    public static boolean isExcludedHost(String host) {
        if (StringUtils2.isNotBlank(host)) {
            if (excludedHostList == null) {
                excludedHostList = new ConcurrentSkipListSet<>();
                String listString = CMSService.getInstance().getParamConfig("web_video_excluded_host_list", null);
                if (StringUtils2.isNotBlank(listString)) {
                    Collections.addAll(excludedHostList, listString.split(";"));
                }
            }
            if (!CollectionUtils.isEmpty(excludedHostList)) {
                return matchesDomainList(host, excludedHostList);
            }
        }
        return false;
    }

    /**
     * Whether a sniffed video starts playing at once while it is being saved (the "立即播" style);
     * it goes with fast save, so it needs SVIP+ to be enabled.
     */
    public static boolean isFastPlayEnabled() {
        // SVIP+ is checked first, so a false membership result skips the PelreTo switch entirely.
        if (!MemberModel.getInstance().isSvipPlusEnabled()) {
            return false;
        }
        return PelreTo.getBoolean("sniff_cloud_fast_play_enable", true);
    }

    /**
     * The PelreTo value, falling back to 300 when unset.
     */
    public static long getIntelligentCinemaToastTime() {
        return PelreTo.getLong("intelligent_cinema_toast_time", 300L);
    }

    /**
     * Builds the cache key from the filter name. Unseeded keys bypass the cache and query the
     * player each time. Seeded keys query the player until a non-empty answer arrives, which is
     * then stored. For example, "VideoEnhanced" maps to the seeded key
     * "rw.global.has_filterVideoEnhanced". Only the answer "1" counts as present.
     */
    public static boolean hasFilterOption(String key) {
        String withPrefixKey = "rw.global.has_filter" + key;
        String value;
        if (!globalOptionCache.containsKey(withPrefixKey)) {
            value = MediaPlayer.getGlobalOption("rw.global.has_filter", key);
        } else {
            value = globalOptionCache.get(withPrefixKey);
            if (TextUtils.isEmpty(value)) {
                value = MediaPlayer.getGlobalOption("rw.global.has_filter", key);
                if (!TextUtils.isEmpty(value)) {
                    globalOptionCache.put(withPrefixKey, value);
                }
            }
        }
        return "1".equals(value);
    }

    /**
     * Phones only; tablets keep their flags untouched. If there is no window or reading the flags
     * throws, -1 is stored, which makes a later restore do nothing.
     */
    public static void saveSystemUiVisibility(Activity activity) {
        if (!DeviceUtils.isTablet()) {
            int uiVisibility = -1;
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                try {
                    uiVisibility = decorView.getSystemUiVisibility();
                } catch (Exception ignored) {
                }
            }
            // This overwrites any earlier saved value, so a second save before restore loses the
            // first.
            savedUiVisibility = uiVisibility;
        }
    }

    /**
     * The -1 sentinel means "nothing saved". It is shared with restoreSystemUiVisibility, which
     * resets it after use.
     */
    private static int savedUiVisibility = -1;

    /**
     * Applies the saved flags once and then clears them, so a repeated restore without a new save
     * has no effect.
     */
    public static void restoreSystemUiVisibility(Activity activity) {
        if (!DeviceUtils.isTablet()) {
            if (savedUiVisibility != -1) {
                ScreenUtil.setSystemUiVisibility(activity, savedUiVisibility);
                savedUiVisibility = -1;
            }
        }
    }

    /**
     * The audio play url for the player: the page's audio url, or (when it is empty) the url of
     * the audio track already chosen in the player data, if any.
     */
    public static String buildAudioPlayUrl(PlayerCallBackData data, String audioUrl) {
        // The whole chain data → audio info → inner info is null-checked. If any link is missing,
        // the possibly empty audioUrl is returned unchanged.
        if (TextUtils.isEmpty(audioUrl) && data != null && data.getAudioInfo() != null
                && data.getAudioInfo().getAudioInfo() != null) {
            return data.getAudioInfo().getAudioInfo().getUrl();
        }
        return audioUrl;
    }

    /**
     * Does nothing when the player has no video view yet. playerView itself must be non-null.
     */
    public static void setVideoOption(VideoPlayerView playerView, String key, String value) {
        VideoViewAdapter videoView = playerView.getVideoView();
        if (videoView != null) {
            setOption(videoView, key, value);
        }
    }

    /** Same as {@link #setOption(VideoViewAdapter, String, String)}. */
    public static boolean trySetOption(VideoViewAdapter adapter, String key, String value) {
        return setOption(adapter, key, value);
    }

    /**
     * Any Throwable from the adapter, errors included, is caught and reported as false. Callers
     * therefore only see success or failure, never an exception.
     */
    public static boolean setOption(VideoViewAdapter adapter, String key, String value) {
        boolean result;
        try {
            result = adapter.setOption(key, value);
        } catch (Throwable e) {
            ReleaseConfig.isTestRelease();
            result = false;
        }
        return result;
    }

    /**
     * False for null data, an empty id, or when no audio is selected. Otherwise the id is compared
     * exactly, case-sensitively, with the selected audio's id.
     */
    public static boolean isCurrentAudioId(PlayerCallBackData data, String audioId) {
        if (data != null && !TextUtils.isEmpty(audioId)) {
            VideoAnthologyVideoInfo.Audio currentAudio = data.getAudioInfo();
            if (currentAudio != null
                    && currentAudio.getAudioInfo() != null
                    && audioId.equals(currentAudio.getAudioInfo().getId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDolbyVisionSupported() {
        // Only SUPPORTED counts. Every other status returned by the SDK gives false.
        HDRSupportStatus apolloStatus = ApolloSDK.checkDolbyVisionDecoderSupport(AppContextHolder.getAppId());
        return apolloStatus == HDRSupportStatus.SUPPORTED;
    }

    /**
     * The player's global option for this app id, where null, "0" or any other text means off.
     */
    public static boolean isGlobalOptionEnabled(String key) {
        String value = MediaPlayer.getGlobalOption(AppContextHolder.getAppId(), key);
        return "1".equals(value);
    }

    public static boolean isIntelligentCinemaEnabled() {
        // Off unless PelreTo explicitly enables it.
        boolean enable = PelreTo.getBoolean("intelligent_cinema_enable", false);
        return enable;
    }

    public static boolean isNonHttpUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            String lowerUrl = url.toLowerCase();
            if (!lowerUrl.startsWith("http:") && !lowerUrl.startsWith("https:")) {
                if (!isBlobUrl(url)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Case-insensitive prefix check on "blob:" or "remote:blob". Empty input is false.
     */
    public static boolean isBlobUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith("blob:") || lowerUrl.startsWith("remote:blob")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns at the first entry that matches. An entry starting with "*" has the star removed and
     * must be a suffix, so "*.example.com" matches "a.example.com" but not "example.com". Any
     * other entry must be equal to the input. A blank input or an empty or null list gives false.
     */
    public static boolean matchesDomainList(String url, Set<String> domainList) {
        boolean matchSuccess = false;
        if (StringUtils2.isNotBlank(url) && domainList != null && domainList.size() >= 1) {
            if (!CollectionUtils.isEmpty(domainList)) {
                for (String domain : domainList) {
                    // entries starting with "*" match by suffix
                    if (domain.startsWith("*")) {
                        domain = domain.substring(1);
                        matchSuccess = url.endsWith(domain);
                    } else {
                        matchSuccess = domain.equals(url);
                    }

                    if (matchSuccess) {
                        break;
                    }
                }
            }
        }
        return matchSuccess;
    }

    public static boolean isVpsBlacklisted(String url) {
        // The list is matched against the URL's host, not the full URL. A URL without a host is
        // never blacklisted and does not load the list.
        String host = URLUtil.getHost(url);
        boolean ret = false;
        if (StringUtils2.isNotBlank(host)) {
            if (vpsBlacklist == null) {
                vpsBlacklist = new ConcurrentSkipListSet<>();
                // The PelreTo value overrides the built-in ";"-separated default list. Either one
                // is read only once per process.
                String blocklistString = PelreTo.getString("cms_web_video_vps_blacklist", "*.sm.cn;*.bririlin.cn;*.baidu.com;*.pornhub.com;*.91porn.com;*.pianku.li;m.imomoe.live;hanime1.me;www.logo63.com");
                if (StringUtils2.isNotBlank(blocklistString)) {
                    String[] blocklist = blocklistString.split(";");
                    Collections.addAll(vpsBlacklist, blocklist);
                }
            }
            if (!CollectionUtils.isEmpty(vpsBlacklist)) {
                return matchesDomainList(host, vpsBlacklist);
            }
        }
        return ret;
    }

    /**
     * The same player global option also drives isFiveSpeedEnabled, isSpeedPrivilegeEnabled and
     * isPlaySpeedSupported.
     */
    public static boolean isPlaySpeedEnabled() {
        return isGlobalOptionEnabled("rw.global.play_speed_enable");
    }

    /**
     * The SVIP 5x speed privilege is offered where custom play speed is enabled at all.
     */
    public static boolean isFiveSpeedEnabled() {
        return isPlaySpeedEnabled();
    }

    /**
     * Chains through isFiveSpeedEnabled to the play-speed global option.
     */
    public static boolean isSpeedPrivilegeEnabled() {
        return isFiveSpeedEnabled();
    }

    /**
     * True for a video played from the device: an absolute file path, a file: url or a content: uri.
     */
    public static boolean isLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lower-casing makes "FILE:" and "Content:" match as well.
        String lowerUrl = url.toLowerCase();
        return lowerUrl.startsWith("/") || lowerUrl.startsWith("file:") || lowerUrl.startsWith("content:");
    }

    public static boolean isNewCacheKeyEnabled() {
        // CMS defaults to "1", so the new key is on unless CMS says otherwise. A non-empty answer
        // is cached for the process.
        if (TextUtils.isEmpty(newCacheKeyEnabled)) {
            newCacheKeyEnabled = CMSService.getInstance().getParamConfig("cms_cloud_cache_new_key_enable", "1");
        }
        return "1".equals(newCacheKeyEnabled);
    }

    /**
     * Every "SVIP" in the text becomes "SVIP+", and only when the user has SVIP+ enabled and
     * isZVip is true. For example, "SVIP only" becomes "SVIP+ only". Otherwise the text is
     * returned unchanged, including a null or blank one.
     */
    public static String toSvipPlusText(String text) {
        String displayText = text;
        if (StringUtils2.isNotBlank(displayText) && text.contains("SVIP") && MemberModel.getInstance().isSvipPlusEnabled()) {
            if (MemberModel.getInstance().isZVip()) {
                displayText = text.replace("SVIP", "SVIP+");
            }
        }
        return displayText;
    }

    public static boolean isSvipEntryTextEnabled() {
        // On unless PelreTo turns it off.
        return PelreTo.getBoolean("video_svip_function_entry_text", true);
    }

    public static String getSvipEntryText() {
        // PelreTo text with a built-in default.
        return PelreTo.getString("video_resolution_svip_entry_text", "开通SVIP享高清视频");
    }

    /**
     * With the confirmation disabled or on Wi-Fi, a SpaceCheckTask for the temp directory is
     * passed straight to ThreadManager.g. On a non-Wi-Fi network the warning dialog is shown
     * instead, and its DownloadConfirmListener receives the same sizes and callback.
     */
    public static void confirmCacheOnMobile(Context activity,
                                            final boolean confirmEnable,
                                            final long contentLength,
                                            final long cached,
                                            final Runnable confirmedCallback) {
        if (!confirmEnable || NetworkUtil.isWifi()) {
            String saveRootDir = AppPaths.getTempDir();
            ThreadManager.g(new SpaceCheckTask(saveRootDir, contentLength, cached, true, confirmedCallback));
        } else {
            // The dialog needs the passed Context, so this path must run where a dialog can be
            // shown.
            ProDialog3 proDialog3 = new ProDialog3(activity, false, false);
            proDialog3.setMessage(ResourceUtil.getString(R.string.video_mobile_network_cache_warn));
            proDialog3.setDialogType(1);
            proDialog3.setOnClickListener(new DownloadConfirmListener(contentLength, cached, confirmedCallback));
            proDialog3.show();
        }
    }

    public static boolean isZenvaDexProgressEnabled() {
        // Off unless PelreTo enables it.
        return PelreTo.getBoolean("cloud_save_video_progress_enable", false);
    }

    /**
     * Maps a numeric source code to a business type. Codes 100000, 100004 and 100013 all map to
     * WEB, and any code not listed falls back to UNKNOWN.
     */
    public static VideoConstant.BType toBizType(int bizFrom) {
        VideoConstant.BType bType = VideoConstant.BType.UNKNOWN;
        switch (bizFrom) {
            case 100009:
                bType = VideoConstant.BType.ONLINE_PLAY;
                break;
            case 100000:
            case 100004:
            case 100013:
                bType = VideoConstant.BType.WEB;
                break;
            case 100005:
                bType = VideoConstant.BType.SEARCH;
                break;
            case 100011:
                bType = VideoConstant.BType.JSAPI_LOCAL_FILE;
                break;
            case 100001:
                bType = VideoConstant.BType.CLOUD;
                break;
            case 100002:
                bType = VideoConstant.BType.CACHE;
                break;
            case 100003:
                bType = VideoConstant.BType.WEEX;
                break;
            case 100012:
                bType = VideoConstant.BType.SNIFF;
                break;
            case 100007:
                bType = VideoConstant.BType.FLUTTER;
                break;
            case 100008:
                bType = VideoConstant.BType.P2P_DOWNLOAD;
                break;
            case 100006:
                bType = VideoConstant.BType.WEB_SWITCH_QUALITY;
                break;
            case 100010:
                bType = VideoConstant.BType.THIRD;
                break;
            case 1000015:
                bType = VideoConstant.BType.LIVE;
                break;
            case 100017:
                bType = VideoConstant.BType.ANTHOLOGY;
                break;
            case 100016:
                bType = VideoConstant.BType.GAOKAO;
                break;
            case 100014:
                bType = VideoConstant.BType.EPISODES;
                break;
        }
        return bType;
    }

    public static String toCachedFileUrl(String url) {
        String afterUrl = url;
        if (URLUtil.isFileUrl(url) && isGlobalOptionEnabled("ro.global.feature.cached_file_protocol")) {
            afterUrl = url.replace("file://", "cachedfile://");
        }
        return afterUrl;
    }

    public static void addStat(VideoViewAdapter adapter, String statValue) {
        // Every stat string reaches the player through this one instance option.
        PlayerOptionHelper.setStringOption(adapter, "rw.instance.add_stat", statValue);
    }

    /**
     * Joins entries as key=value pairs separated by "&", in the map's iteration order, with no
     * escaping. For example, {a=1, b=2} gives "a=1&b=2". A null or empty map sends nothing.
     */
    public static void addStatMap(VideoViewAdapter adapter, Map<String, String> statMap) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean appendJoinChar = false;
        if (statMap != null && !statMap.isEmpty()) {
            for (Map.Entry<String, String> entry : statMap.entrySet()) {
                // The separator goes before every pair except the first, so there is no leading or
                // trailing "&".
                if (appendJoinChar) {
                    stringBuilder.append("&");
                }
                appendJoinChar = true;
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
            }
        }

        String statValue = stringBuilder.toString();
        if (!TextUtils.isEmpty(statValue)) {
            addStat(adapter, statValue);
        }
    }

    /**
     * playSceneBean, b_from and playerModule are dereferenced, so they must be non-null. The
     * Bundle and the extra map are optional. The fixed fields come first, then the bundle's search
     * fields, then the extras, all sent as one "&"-joined string.
     */
    public static void addPlayStat(VideoViewAdapter adapter,
                                   BType2 playSceneBean,
                                   BTypeCode b_from,
                                   VideoConstant.PlayerModule playerModule,
                                   Bundle realBundle,
                                   Map<String, Object> extraStatMap) {
        String b_type = String.valueOf(playSceneBean.getType());
        String b_stype = String.valueOf(playSceneBean.getSubType());
        String addStat = "b_from=" + b_from.getCode() + "&" +
                "b_type=" + b_type + "&" +
                "b_stype=" + b_stype + "&" +
                "b_module=" + playerModule.getValue() + "&" +
                "b_dv_support=" + (isDolbyVisionSupported() ? "1" : "0");
        if (realBundle != null) {
            // A missing key is sent as an empty value, so these four fields always appear once a
            // bundle is given.
            String scNameStr = realBundle.getString("uc-biz-sm_sc_name", "");
            String sc_hid = realBundle.getString("uc-biz-sm_hid", "");
            String sc_pos = realBundle.getString("uc-biz-sm_pos", "");
            String sc_video_id = realBundle.getString("uc-biz-sm_video_id", "");
            long sc_start_ts = realBundle.getLong("uc-biz-sm_sc_start_ts", -1);
            addStat += "&" + "uc-biz-sm_sc_name" + "=" + scNameStr
                    + "&" + "uc-biz-sm_hid" + "=" + sc_hid
                    + "&" + "uc-biz-sm_pos" + "=" + sc_pos
                    + "&" + "uc-biz-sm_video_id" + "=" + sc_video_id;
            // The elapsed-time field is added only for a positive start timestamp. For example, a
            // start 1200 ms before now gives sc_cl_t0=1200.
            if (sc_start_ts > 0) {
                long cost = System.currentTimeMillis() - sc_start_ts;
                addStat = addStat + "&" + "sc_cl_t0" + "=" + cost;
            }
        }
        if (extraStatMap != null && !extraStatMap.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder(addStat);
            for (Map.Entry<String, Object> entry : extraStatMap.entrySet()) {
                // Every extra pair is prefixed with "&", which is correct because the base string
                // is never empty.
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
            }
            addStat = stringBuilder.toString();
        }
        addStat(adapter, addStat);
    }

    /** Same as {@link #addPlayStat}: the play scene, code and module stats of a new player. */
    public static void initPlayerStats(VideoViewAdapter adapter,
                                       BType2 playSceneBean,
                                       BTypeCode b_from,
                                       VideoConstant.PlayerModule playerModule,
                                       Bundle realBundle,
                                       Map<String, Object> extraStatMap) {
        addPlayStat(adapter, playSceneBean, b_from, playerModule, realBundle, extraStatMap);
    }

    /** Same as {@link #addStatMap(VideoViewAdapter, Map)}. */
    public static void updateStats(VideoViewAdapter adapter, Map<String, String> statMap) {
        addStatMap(adapter, statMap);
    }

    /** Same as {@link #isPlaySpeedEnabled()}. */
    public static boolean isPlaySpeedSupported() {
        return isPlaySpeedEnabled();
    }

    /** Same as {@link #isGlobalOptionEnabled(String)}: the player reports the feature key as "1". */
    public static boolean isFeatureEnabled(String key) {
        return isGlobalOptionEnabled(key);
    }

    /**
     * Works only for MarginLayoutParams; any other params type, or a null view, is left alone.
     */
    public static void setViewMargins(@Nullable View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.leftMargin = left;
            marginLayoutParams.topMargin = top;
            marginLayoutParams.rightMargin = right;
            marginLayoutParams.bottomMargin = bottom;
            // Changing the margin fields does not relayout by itself, so without this call the new
            // margins would not show until some other layout pass.
            view.requestLayout();
        }
    }

    /**
     * A null view is ignored.
     */
    public static void setViewPadding(@Nullable View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Wraps the stat fields in a NoSpaceStatTask and passes it to ThreadManager.g.
     */
    private static void reportDownloadStat(String value, long contentLength, long cached, long availableSize, long totalSize) {
        ThreadManager.g(new NoSpaceStatTask(contentLength, cached, availableSize, totalSize, value));
    }

    /**
     * Prunes the ".apolloCache" subdirectory of the external app directory that FreePathConfig
     * provides.
     */
    public static void cleanApolloCache(long nDays) {
        File file = new File(FreePathConfig.getExternalAppSubDirPath(".apolloCache"));
        deleteOldFiles(file, nDays);
    }

    /**
     * Walks the tree recursively and deletes files whose last-modified time is at or before the
     * cutoff. Directories themselves are never deleted. A path that is missing, not a directory,
     * or unlistable is skipped, and any exception silently ends the walk.
     */
    private static void deleteOldFiles(File file, long nDays) {
        try {
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                long modified = System.currentTimeMillis() - nDays;
                for (File item : files) {
                    if (item.isDirectory()) {
                        deleteOldFiles(item, nDays);
                    } else if (item.exists()) {
                        if (item.lastModified() <= modified) {
                            item.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void loadApolloLibs() {
        // Loads each library path by index, from 0 up to the reported count, in that order.
        for (int i = 0; i < IApolloHelper.Global.getLibsPathLength(); i++) {
            FileUtils3.loadLibrary(LibPathProvider.getLibPath(i));
        }
    }

    /**
     * Takes bytes. Any input of 1 or less returns "0KB". Below 1024 KB the value is truncated to
     * whole K; above that, M gets one decimal and GB and TB get two. For example, 5000 bytes gives
     * 4.88 K, shown as "4K", and 1,536,000 bytes gives 1.46 M, shown as "1.5M".
     */
    public static final String formatFileSize(float fsize) {
        double value = fsize - 1.0F;
        if (value <= 0.0D) {
            return "0KB";
        } else {
            value = (double) fsize / 1024.0D;
            if (value < 1024.0D) {
                return String.valueOf((int) value) + "K";
            } else {
                value = value / 1024.0D;
                if (value < 1024.0D) {
                    return String.valueOf((new DecimalFormat("0.0")).format(value)) + "M";
                } else {
                    value = value / 1024.0D;
                    if (value < 1024.0D) {
                        return String.valueOf((new DecimalFormat("0.00")).format(value)) + "GB";
                    } else {
                        value = value / 1024.0D;
                        return value < 1024.0D ? String.valueOf((new DecimalFormat("0.00")).format(value)) + "TB" : "0KB";
                    }
                }
            }
        }
    }

    public static String extractUrlPath(String inputUrl) {
        String targetUrl = "";
        if (TextUtils.isEmpty(inputUrl)) {
            targetUrl = "";
        } else {
            String urlStr = inputUrl;
            if (inputUrl.indexOf("://") < 0) {
                urlStr = "http://" + inputUrl;
            }
            targetUrl = urlStr;

            try {
                URL netUrl = new URL(urlStr);
                targetUrl = netUrl.getPath();
            } catch (Throwable e) {
            }
        }

        if (!TextUtils.isEmpty(targetUrl)) {
            targetUrl = Md5Util.stringMd5(targetUrl);
        }
        return targetUrl;
    }

    /**
     * Shifts the int hashCode up by 2^31, so the result falls in 0..2^32-1 and is never negative.
     * For example, a hashCode of -5 gives 2147483643. A blank URL returns -1, which no real URL
     * can produce.
     */
    public static long getUrlHashId(String url) {
        if (StringUtils2.isNotBlank(url)) {
            return url.hashCode() + (Math.abs(-2147483648L));
        }
        return -1;
    }

    /** The title an audio effect is shown under (its description, e.g. "杜比音效"). */
    public static String getAudioEffectTitle(AudioEffect effect) {
        // A null effect gives "".
        return effect != null ? effect.getDesc() : "";
    }

    /**
     * True when some intelligent effect needs a membership tier (its right, see getAudioEffectRight,
     * is not "normal").
     */
    public static boolean isSmartAudioEffectPaid() {
        // With no CMS config, getAudioEffectRight's fallback makes all four of these paid, so this
        // returns true.
        AudioEffect[] smartEffects = {AudioEffect.INTELLIGENT_DOLBY, AudioEffect.INTELLIGENT_VOICE,
                AudioEffect.INTELLIGENT_BASS, AudioEffect.INTELLIGENT_BINGO};
        for (AudioEffect effect : smartEffects) {
            if (!"normal".equals(getAudioEffectRight(effect))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only the first entry of the CMS data and returns the right of the first effect matching
     * this one, which may itself be null. With no config or no match, fixed defaults apply: bass,
     * voice and bingo give "svip", dolby gives "z_vip", and all else gives "normal". The effect
     * must be non-null.
     */
    public static String getAudioEffectRight(AudioEffect effect) {
        CMSData cmsData = CMSService.getInstance().getDataConfig("intelligent_cinema_auido_effect", AudioEffectConfig.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            AudioEffectConfig audioEffectConfig = (AudioEffectConfig) cmsData.getBizDataList().get(0);
            List<AudioEffectConfig.Audio> audios = audioEffectConfig.getEffectList();
            for (AudioEffectConfig.Audio audio : audios) {
                String right = audio.getRight();
                if (effect.getEffect().equals(audio.getEffect())) {
                    return right;
                }
            }
        }
        //兜底数据
        if (AudioEffect.INTELLIGENT_BASS.getEffect().equals(effect.getEffect()) ||
                AudioEffect.INTELLIGENT_VOICE.getEffect().equals(effect.getEffect()) ||
                AudioEffect.INTELLIGENT_BINGO.getEffect().equals(effect.getEffect())) {
            return "svip";
        }
        if (AudioEffect.INTELLIGENT_DOLBY.getEffect().equals(effect.getEffect())) {
            return "z_vip";
        }
        return "normal";
    }

    /**
     * The first value is total_bytes and the second downloaded_bytes, each -1 when unknown. A null
     * adapter or an empty option gives (-1, -1). If the JSON fails after total_bytes is read, only
     * that one is kept.
     */
    public static Pair<Long, Long> getDataSourceSize(VideoViewAdapter adapter) {
        long duration = -1;
        long remain = -1;
        if (adapter != null) {
            String option = adapter.getOption("ro.instance.datasouce_size");
            if (!TextUtils.isEmpty(option)) {
                try {
                    JSONObject jsonObject = new JSONObject(option);
                    duration = jsonObject.getLong("total_bytes");
                    remain = jsonObject.getLong("downloaded_bytes");
                } catch (Exception ignored) {
                }
            }
        }
        return new Pair<>(duration, remain);
    }

    /**
     * The saved float setting wins when it exists. Otherwise a legacy int code from
     * "video_setting" prefs is translated, 1060 through 1067 mapping to 0.8x through 5x (for
     * example, 1063 gives 1.5x), and written back as the float so the migration runs once. No code
     * or an unknown code gives 3x, which is not stored.
     */
    public static PlaySpeedConfig getLongPressSpeedState() {
        float longClickSpeed = SettingsManager.getInstance().getFloat("video_long_press_play_speed", -1);
        if (longClickSpeed < 0) {
            int savedSpeed = SharedPrefs.getIntIn(AppContextHolder.getContext(), "video_setting", "longclick_speed", -1);
            if (savedSpeed > 0) {
                if (savedSpeed == 1060) {
                    longClickSpeed = 0.8f;
                } else if (savedSpeed == 1061) {
                    longClickSpeed = 1.0f;
                } else if (savedSpeed == 1062) {
                    longClickSpeed = 1.2f;
                } else if (savedSpeed == 1063) {
                    longClickSpeed = 1.5f;
                } else if (savedSpeed == 1064) {
                    longClickSpeed = 2f;
                } else if (savedSpeed == 1065) {
                    longClickSpeed = 3f;
                } else if (savedSpeed == 1066) {
                    longClickSpeed = 4f;
                } else if (savedSpeed == 1067) {
                    longClickSpeed = 5f;
                }
            }
            if (longClickSpeed > 0) {
                SettingsManager.getInstance().putFloat("video_long_press_play_speed", longClickSpeed);
            } else {
                longClickSpeed = 3f;
            }
        }
        PlaySpeedConfig config;
        config = new PlaySpeedConfig(longClickSpeed);
        return config;
    }

    public static float getMaxPlaySpeed() {
        // 10x when the player's 10x feature option is "1", otherwise 2x.
        return isGlobalOptionEnabled("ro.global.feature.play_speed_10x") ? 10f : 2f;
    }

    private static HandlerThread mediaCommandThread;

    /**
     * Creates and starts the thread on first call and returns the same running instance
     * afterwards. Callers can build Handlers on its looper without starting it themselves.
     */
    public static HandlerThread getMediaCommandThread() {
        if (mediaCommandThread == null) {
            mediaCommandThread = new HandlerThread("media_command", 0);
            mediaCommandThread.start();
        }
        return mediaCommandThread;
    }

    @UiThread
    public static String formatSpeed(int speed) {
        // Treats the input as bytes per second. Above 1000 K it switches to M/s. For example,
        // 1,536,000 gives 1500 K and so "1.46M/s".
        double value = speed / 1024.0;
        String size;
        String unit;
        if (value > 1000.0) {
            double value2m = value / 1024.0;
            size = formatSpeedValue(value2m);
            unit = "M/s";
        } else {
            if (value < 1) {
                size = formatSpeedValue(RandomRange.randomDouble(1, 9.99f));
            } else {
                size = formatSpeedValue(value);
            }
            unit = "K/s";
        }
        return size + unit;
    }

    /**
     * Below 10 two decimals, below 100 one decimal, else three significant digits. For example,
     * 512.4 gives "512". String.format uses the default locale, so the decimal mark can vary.
     */
    private static String formatSpeedValue(double value) {
        if (value < 10) {
            return String.format("%.2f", value);
        } else if (value < 100) {
            return String.format("%.1f", value);
        } else {
            return String.format("%.3g", value);
        }
    }

    @Nullable
    public static String getApolloVersion(VideoConstant.VideoViewType videoViewType) {
        String version = null;
        if (VideoConstant.VideoViewType.APOLLO.equals(videoViewType)) {
            version = ApolloSDK.getVersion();
            if (StringUtils2.isBlank(version) ||
                    !IApolloHelper.Apollo.compareVersion(IApolloHelper.Global.getApolloSeries(), version)) {
                version = "0.0.0.0";
            }
        }
        return version;
    }

    public static void showCleanPhoneDialog(long needDownloadSize, long availDisk, long contentLength, long cached, long totalSize, boolean deleteInMainThread, final Runnable delayTask) {
        final String p = "dl_show_dialog";
        // The space shown is the shortfall plus a 10 MiB margin. For example, needing 500 MiB with
        // 300 MiB free shows 210 MiB.
        StorageUtil.showCleanDialog("download", String.format(ResourceUtil.getString(R.string.download_clean_phone_dialog_sub_title),
                FileUtils3.formatSize((needDownloadSize - availDisk) + 10 * 1024 * 1024)),
                ResourceUtil.getString(R.string.download_clean_phone_dialog_btn_left), (buttonType) -> {
                    // Button 1 only reports the clean click. Button 2 runs delayTask and reports
                    // the continue click, and other values do nothing.
                    if (buttonType == 1) {
                        // 删除空间
                        reportDownloadStat("dl_click_clean", contentLength, cached, availDisk, totalSize);
                    } else if (buttonType == 2) {
                        // 添加任务
                        if (deleteInMainThread) {
                            // Runs delayTask right inside the dialog callback. Otherwise delayTask
                            // is passed to ThreadManager.g.
                            delayTask.run();
                        } else {
                            ThreadManager.g(delayTask);
                        }
                        reportDownloadStat("dl_click_continue", contentLength, cached, availDisk, totalSize);
                    }
                });
        // The show stat is sent as soon as the dialog is requested, before any click.
        reportDownloadStat(p, contentLength, cached, availDisk, totalSize);
    }


    public static void uploadUlog(String id, String configKey) {
        // An empty configKey means upload always. Otherwise the CMS value, defaulting to "1", must
        // be exactly "1".
        boolean enableUpload = true;
        if (!TextUtils.isEmpty(configKey)) {
            String ulogFlag = CMSService.getInstance().getParamConfig(configKey, "1");
            enableUpload = "1".equals(ulogFlag);
        }
        if (enableUpload) {
            // The flush comes before the upload, and the upload carries the trigger id under
            // "w_triggerid" with the current time.
            ULogConfig.getInstance().flush();
            Map<String, String> descMap = new HashMap<>(4);
            descMap.put("w_triggerid", id);
            ULogUploader.getInstance().uploadLogs(new Date(), descMap);
        } else {
            ProjLog.i("VideoUtil", "uploadULog for " + id + " disabled key:" + configKey);
        }
    }

    /**
     * Text transform hook whose input may be null.
     */
    public interface StringTransformer {
        String transform(@Nullable String text);
    }

    public static synchronized String formatDuration(long milliSecond) {
        return formatDurationWithHours(milliSecond, false);
    }

    /**
     * Negative input counts as 0, and milliseconds are rounded to the nearest second. Hours show
     * only when non-zero or forced. For example, 3,725,400 ms is 3725 s, shown as "1:02:05", and
     * 65,499 ms is 65 s, shown as "01:05". Locale.CHINA keeps the digits fixed.
     */
    public static synchronized String formatDurationWithHours(long milliSecond, boolean forceHour) {
        milliSecond = milliSecond < 0 ? 0 : milliSecond;
        String formatted;
        //毫秒转为秒
        long second = Math.round((double) milliSecond / 1000);
        // Hours are not wrapped at 24, so long durations show e.g. "25:00:00".
        long hours = second / (60 * 60);
        //转换为分钟
        long minute = (second / 60) % 60;
        //剩余的秒送
        second = second % 60;
        if (hours > 0 || forceHour) {
            formatted = String.format(Locale.CHINA, "%d:%02d:%02d", hours, minute, second);
        } else {
            formatted = String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
        return formatted;
    }
}
