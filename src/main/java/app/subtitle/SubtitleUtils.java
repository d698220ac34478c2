/*
 * Turns player track metadata into VideoSubtitleInfo entries, arranges them into subtitle menu
 * rows, and names, formats, reads and times those entries. Embedded tracks are listed only when
 * two global player options read "1" and SubtitleConfigReader also allows it. readSubtitleText
 * detects a file's charset once and stores it in subEncoding, so later reads reuse it. Every
 * method is static and keeps no state of its own. Results are written to the VideoSubtitleInfo and
 * PlayerCallBackData objects passed in.
 */
package app.subtitle;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.MediaPlayer;
import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.asset.EncodingConstants;
import app.io2.IoUtils2;
import settings.SettingsManager;
import collection.CollectionUtils;
import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

public class SubtitleUtils {

    /**
     * Returns a new list on each call. It is empty when metadata is null, when inline loading is
     * off, or when there are no tracks. Otherwise it holds one entry per non-null subtitle track,
     * kept in track-list order.
     */
    @NonNull
    public static List<VideoSubtitleInfo> buildSubtitleList(
            @Nullable ApolloMetaData metaData) {
        List<VideoSubtitleInfo> subtitles = new ArrayList<>();
        if (metaData == null) {
            return subtitles;
        }

        // 控制内嵌字幕开关
        boolean isLoadInlineSubtitle = isPluginSubtitleEnabled() &&
                SubtitleConfigReader.isLoadVideoInlineSubtitleEnable();

        if (!isLoadInlineSubtitle) {
            return subtitles;
        }

        List<ApolloMetaData.TrackInfo> tracks = metaData.trackList;
        if (CollectionUtils.isEmpty(tracks)) {
            return subtitles;
        }
        for (ApolloMetaData.TrackInfo track : tracks) {
            if (track == null || !track.isSubtitle()) {
                continue;
            }
            VideoSubtitleInfo subtitleInfo = new VideoSubtitleInfo();
            subtitleInfo.title = track.title;
            subtitleInfo.index = track.index;
            subtitleInfo.language = track.language;
            subtitleInfo.fid = track.resourceID;
            // Tracks flagged isPlugin get type 3 and all others get type 1. buildSubtitleMenu
            // splits at the first type-3 entry, and getDisplayName chooses its naming rule by this
            // value.
            subtitleInfo.subtitleType =
                    track.isPlugin ? 3 : 1;
            subtitleInfo.graphicSubtitle = track.isGraphicSubtitle();
            subtitles.add(subtitleInfo);
        }
        return subtitles;
    }

    /**
     * vCode is the current epoch milliseconds as a decimal string. The same string is sent as
     * X-U-VCODE and passed to getSignWg, so the signature matches the code header.
     */
    @NonNull
    public static HashMap<String, String> buildAuthHeaders() {
        String vCode = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-U-KPS-WG", AccountManager.getInstance().getKpsWg());
        headers.put("X-U-VCODE", vCode);
        headers.put("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(vCode));
        return headers;
    }

    /**
     * Scans in order and returns the first entry whose index matches, so with duplicate indexes
     * the earlier entry wins. Returns null for an empty list, a negative index or no match.
     */
    public static VideoSubtitleInfo findTrackByIndex(
            List<VideoSubtitleInfo> subtitles, int index) {
        if (CollectionUtils.isEmpty(subtitles) || index < 0) {
            return null;
        }

        for (VideoSubtitleInfo subtitle : subtitles) {
            if (index == subtitle.index) {
                return subtitle;
            }
        }
        return null;
    }

    /**
     * Type 1 uses inlineDisplayTitle if it is not blank, else the title, or the language when the
     * title is empty or blocklisted. Type 2 uses the label unless it is blocklisted, else the
     * language. Other types keep fileName. For example, a type-1 entry with a blank display title,
     * an empty title and language "en" shows "en". An empty result becomes "Unknown".
     */
    public static String getDisplayName(@NonNull VideoSubtitleInfo subtitle) {
        String name = subtitle.fileName;
        if (subtitle.subtitleType == 1) {
            if (!StringUtils2.isBlank(subtitle.inlineDisplayTitle)) {

                name = subtitle.inlineDisplayTitle;
            } else {
                if (isInBlockList(subtitle.title)) {
                    name = subtitle.language;
                } else {
                    name = subtitle.title;
                }
            }
        } else if (subtitle.subtitleType == 2) {
            if (!isInBlockList(subtitle.label)) {
                name = subtitle.label;
            } else {
                name = subtitle.language;
            }
        }


        return TextUtils.isEmpty(name) ? "Unknown" : name;
    }

    /**
     * 字幕格式
     */
    @Nullable
    public static String getSubtitleFormat(@Nullable VideoSubtitleInfo subtitleInfo) {
        // Only displayType 2 gets a format; null input and every other displayType return null
        // rather than "unknown".
        if (subtitleInfo == null || subtitleInfo.displayType != 2) {
            return null;
        }
        String format = "unknown";
        if (subtitleInfo.subtitleType == 2) {
            format = "webvtt";
        } else {
            String name = subtitleInfo.fileName;
            if (!TextUtils.isEmpty(name)) {
                // Takes the text after the last dot, so "movie.en.srt" gives "srt". A leading dot
                // as in ".srt", or no dot at all, leaves "unknown"; a trailing dot gives an empty
                // string.
                int index = name.lastIndexOf(".");
                if (index > 0) {
                    format = name.substring(index + 1);
                }
            }
        }
        return format;
    }

    /**
     * Both global options must be exactly "1". A null or any other value makes this false, which
     * turns off inline subtitle loading and delay support as well.
     */
    public static boolean isPluginSubtitleEnabled() {
        return TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.plugin_subtitle")) &&
                TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_subtitle"));
    }

    public static boolean isSubtitleTimeDiffEnabled() {
        return isPluginSubtitleEnabled() &&
                TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.subtitle_time_diff"));
    }

    /**
     * 检查字幕标题是否命中名字黑名单
     */
    public static boolean isInBlockList(String subtitleTitle) {
        // An empty or null title counts as a hit, so getDisplayName falls back to the language for
        // such tracks.
        if (TextUtils.isEmpty(subtitleTitle)) {
            return true;
        }
        String subtitleErrNames = SubtitleConfigReader.getSubErrorNameList();
        if (TextUtils.isEmpty(subtitleErrNames)) {
            return false;
        }
        // The configured list is split on ';', so "A;B" gives two candidate names. An empty config
        // string has already returned false before this point.
        String[] subErrNameArr = subtitleErrNames.split(";");
        if (subErrNameArr == null || subErrNameArr.length == 0) {
            return false;
        }
        for (String name : subErrNameArr) {
            if (StringUtils2.equalsIgnoreCaseLength(subtitleTitle, name)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @WorkerThread
    public static String readSubtitleText(@NonNull VideoSubtitleInfo subtitle) {
        String encoding = subtitle.subEncoding;
        if (TextUtils.isEmpty(encoding)) {
            String filePath = subtitle.filePath;
            encoding = EncodingConstants.DEFAULT_VALUE.displayName();
            if (!TextUtils.isEmpty(filePath)) {
                // 用file 流
                FileInputStream input = null;
                byte[] bytes = null;
                try {
                    input = new FileInputStream(filePath);
                    bytes = IoUtils2.readBytes(input, 8192, 8192);
                } catch (Exception e) {
                    // ignore exception
                } finally {
                    IoUtils2.closeQuietly(input);
                }
                if (bytes != null) {
                    UniversalDetector detector = new UniversalDetector(null);
                    detector.handleData(bytes, 0, bytes.length);
                    detector.dataEnd();//结束文件分析
                    encoding = detector.getDetectedCharset();// 获得编码
                    detector.reset();//这个函数的调用后才会清理Buffer获得准备开始下一轮压榨，重用分析器来分析新的文件
                    // The detector may return no name, or a name this runtime cannot use; either
                    // case falls back to the default from EncodingConstants. If reading failed,
                    // bytes is null and the default is kept.
                    if (TextUtils.isEmpty(encoding) || !isCharsetSupported(encoding)) {
                        encoding = EncodingConstants.DEFAULT_VALUE.displayName();
                    }
                }
            }
            // The encoding is stored even when detection was skipped or failed, so each entry runs
            // detection at most once.
            subtitle.subEncoding = encoding;
        }
        String text = "";
        if (subtitle.filePath == null) {
            return text;
        }
        // An IOException from opening or reading is swallowed and yields an empty string. The same
        // happens with a null path, so an unreadable file looks like an empty subtitle.
        try {
            File file = new File(subtitle.filePath);
            Charset charset = null;
            if (encoding == null) {
                charset = Charset.defaultCharset();
            } else {
                charset = Charset.forName(encoding);
            }
            FileInputStream inputStream = null;
            try {
                inputStream = FileUtils3.openInputStream(file);
                text = IoUtils2.readString(inputStream, charset != null ? charset : Charset.defaultCharset());
            } finally {
                IoUtils2.closeStream(inputStream);
            }
        } catch (IOException e) {
            // 此处内容丢弃
        }
        return text;
    }

    /**
     * Charset.isSupported throws IllegalArgumentException for a null or malformed name; catching
     * it turns those cases into false.
     */
    public static boolean isCharsetSupported(String name) {
        try {
            return Charset.isSupported(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A start call stamps startUseTime. A later stop call adds the elapsed milliseconds to the
     * graphic or the text counter, chosen by isGraphicSubtitle. For a start at 10000 and a stop at
     * 13500, 3500 ms is added. A stop when startUseTime is not above zero adds nothing.
     */
    public static void updateUseTime(@NonNull VideoSubtitleInfo subtitle,
                                     @NonNull PlayerCallBackData callBackData,
                                     boolean isStart) {
        long currentTime = System.currentTimeMillis();
        if (isStart) {
            subtitle.startUseTime = currentTime;
        } else if (subtitle.startUseTime > 0) {
            if (subtitle.isGraphicSubtitle()) {
                long useTime = currentTime - subtitle.startUseTime;
                callBackData.setSubtitleTimeMs(callBackData.getSubtitleTimeMs() + useTime);
            } else {
                long useTime = currentTime - subtitle.startUseTime;
                callBackData.setTextSubtitleUseTime(callBackData.getTextSubtitleUseTime() + useTime);
            }
        }
    }

    public static boolean isSubtitleSwitchEnabled() {
        return SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true);
    }

    /**
     * 格式化字幕延迟数，1.0会被格式化为+1,2.00会被格式化为+2,2.09会被格式化为+2.09
     */
    @SuppressLint("DefaultLocale")
    public static String formatDelta(double deltaDouble) {
        String deltaString = "+0.00";
        try {
            // Nonzero values start from Double's own text, and zero goes through "%.2f". So 2.5
            // ends as "+2.5", -0.25 stays "-0.25" and zero gives "+0.00". The same "+0.00" is
            // returned if anything throws.
            deltaString = deltaDouble != 0 ? String.valueOf(deltaDouble) : String.format("%.2f", deltaDouble);
            if (deltaDouble != 0 && deltaString.indexOf(".") > 0) {
                // 去掉后面无用的零
                deltaString = deltaString.replaceAll("0+?$", "");
                // 如小数点后面全是零则去掉小数点
                deltaString = deltaString.replaceAll("[.]$", "");
            }
            if (deltaDouble >= 0) {
                deltaString = "+" + deltaString;
            }
        } catch (Exception e) {
        }
        return deltaString;
    }

    /**
     * Returns the input list itself when it is empty, with no delay row even if showDelayItem is
     * set; otherwise it builds a new list. With types [1, 1, 3, 3] and showDelayItem true, the
     * result is: delay, header, 1, 1, header, 3, 3, tip.
     */
    public static List<VideoSubtitleInfo> buildSubtitleMenu(@NonNull List<VideoSubtitleInfo> subtitles,
                                                            boolean showDelayItem) {
        if (CollectionUtils.isEmpty(subtitles)) {
            return subtitles;
        }
        List<VideoSubtitleInfo> data = new ArrayList<>();

        int spIndex = -1;
        List<VideoSubtitleInfo> innerTracks = new ArrayList<>();
        List<VideoSubtitleInfo> exterTracks = new ArrayList<>();
        // Only the first type-3 entry counts. Everything from it to the end goes into the second
        // group whatever its type, so type-3 entries must come last for the groups to split by
        // type. With no type-3 entry, the whole input goes into the first group.
        for (int i = 0; i < subtitles.size(); i++) {
            VideoSubtitleInfo subtitle = subtitles.get(i);
            if (subtitle != null && subtitle.subtitleType == 3) {
                spIndex = i;
                break;
            }
        }

        if (spIndex >= 0) {
            exterTracks.addAll(subtitles.subList(spIndex, subtitles.size()));
            if (spIndex > 0) {
                innerTracks.addAll(subtitles.subList(0, spIndex));
            }
        } else {
            innerTracks.addAll(0, subtitles);
        }

        // Header rows use displayType 1 and the tip row uses displayType 3. Both carry only
        // string-resource text in fileName.
        if (!CollectionUtils.isEmpty(innerTracks)) {
            // 添加内嵌字幕标题
            VideoSubtitleInfo cropped = new VideoSubtitleInfo();
            cropped.subtitleType = 1;
            cropped.displayType = 1;
            cropped.fileName = ResourceUtil.getString(R.string.video_subtitle_inline);
            innerTracks.add(0,cropped);
            data.addAll(innerTracks);
        }

        if (!CollectionUtils.isEmpty(exterTracks)) {
            // 添加外挂字幕标题和提示
            VideoSubtitleInfo cropped = new VideoSubtitleInfo();
            cropped.subtitleType = 3;
            cropped.displayType = 1;
            cropped.fileName = ResourceUtil.getString(R.string.video_subtitle_external);
            exterTracks.add(0, cropped);

            VideoSubtitleInfo tip = new VideoSubtitleInfo();
            tip.subtitleType = 3;
            tip.displayType = 3;
            tip.fileName = ResourceUtil.getString(R.string.video_subtitle_external_tips);
            exterTracks.add(tip);

            data.addAll(exterTracks);
        }

        if (showDelayItem) {
            VideoSubtitleInfo subtitleDelayInfo = new VideoSubtitleInfo();
            VideoSubtitleSettingInfo settingInfo =
                    SubtitleSettings.getInstance().getSetting();
            // supportDelay is written onto the object that getSetting returns, before it is
            // attached to the delay row. So it reflects the time-diff option as it stands when the
            // menu is built.
            settingInfo.supportDelay = isSubtitleTimeDiffEnabled();
            subtitleDelayInfo.displayType = 4;
            subtitleDelayInfo.settingInfo = settingInfo;
            data.add(0, subtitleDelayInfo);
        }
        return data;
    }

}
