/*
 * Builds string maps of subtitle statistics from the player's data and sends a fetch-code event.
 * buildBaseStats counts subtitles by type; buildFormatStats and buildLoadStats start from it and
 * add buildSelectStats, which counts only entries with displayType 2 and can relate them to a
 * selected subtitle. reportFetchCode posts its code through StatAgent.
 */
package app.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cms.PelreTo;
import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

public class SubtitleStats {

    @NonNull
    public static Map<String, String> buildBaseStats(@NonNull PlayerCallBackData data) {
        HashMap<String, String> stats = new HashMap<>();

        if (CollectionUtils.isEmpty(data.getSubtitleList())) {
            return stats;
        }

        int typeInlineVideoCount = 0;
        int typeInlineWebCount = 0;
        int typeExternalCount = 0;
        int typeInlineVideoErrorNameCount = 0;
        // Entries of any type other than 1, 2 or 3 are left out of every count.
        for (VideoSubtitleInfo subtitleInfo : data.getSubtitleList()) {
            // subtitleType: 1 inline video, 2 inline web, 3 external
            if (subtitleInfo.subtitleType == 1) {
                typeInlineVideoCount++;
                // Counted only when both title and language are in the block list, unlike
                // buildSelectStats, which needs either one.
                if (SubtitleUtils.isInBlockList(subtitleInfo.title) && SubtitleUtils.isInBlockList(subtitleInfo.language)) {
                    typeInlineVideoErrorNameCount++;
                }

            } else if (subtitleInfo.subtitleType == 2) {
                typeInlineWebCount++;
            } else if (subtitleInfo.subtitleType == 3) {
                typeExternalCount++;
            }
        }

        boolean hasInlineSubtitle = typeInlineVideoCount > 0 || typeInlineWebCount > 0;

        // Any inline plus any external gives both, inline alone gives in, and anything else gives
        // out, including a list with no type 1, 2 or 3 entry; for example 2 inline video and 0
        // external gives in.
        String type = "out";
        if (hasInlineSubtitle && typeExternalCount > 0) {
            type = "both";
        } else if (hasInlineSubtitle) {
            type = "in";
        }
        stats.put("inlinev_count", String.valueOf(typeInlineVideoCount));
        stats.put("inlinev_nerr_count", String.valueOf(typeInlineVideoErrorNameCount));
        stats.put("inlinew_count", String.valueOf(typeInlineWebCount));
        stats.put("external_count", String.valueOf(typeExternalCount));
        stats.put("type", type);
        boolean isNewPage = PelreTo.getBoolean("video_subtitle_enable_new_panel", true);
        // The new-panel switch defaults to true, reported as 1.
        stats.put("new_panel", !isNewPage ? "0" : "1");
        return stats;
    }

    /**
     * Passes no selection to buildSelectStats, so only its count and recommendation-presence keys
     * come from it.
     */
    public static Map<String, String> buildFormatStats(@NonNull PlayerCallBackData data, @NonNull List<VideoSubtitleInfo> subtitles) {
        Map<String, String> stats = buildBaseStats(data);
        stats.putAll(buildSelectStats(subtitles, null));

        Map<String, String> formatStats = new HashMap<>();
        StringBuilder formatStatBuilder = new StringBuilder();
        // Distinct formats are joined by |, so srt, ass, srt gives srt|ass; a format whose text
        // already appears in the string is skipped, and empty formats are ignored.
        for (VideoSubtitleInfo item : subtitles) {
            String format = SubtitleUtils.getSubtitleFormat(item);
            if (TextUtils.isEmpty(format)) {
                continue;
            }
            if (TextUtils.isEmpty(formatStatBuilder)) {
                formatStatBuilder.append(format);
            } else {
                if (!formatStatBuilder.toString().contains(format)) {
                    formatStatBuilder.append("|").append(format);
                }
            }
        }
        formatStats.put("subtitle_format", formatStatBuilder.toString());
        stats.putAll(formatStats);
        return stats;
    }

    @NonNull
    private static Map<String, String> buildSelectStats(@NonNull List<VideoSubtitleInfo> subtitles, VideoSubtitleInfo selectedSubtitle) {
        HashMap<String, String> stats = new HashMap<>();
        int typeExternalCount = 0;
        int typeInlineCount = 0;
        int typeInlineVideoErrorCount = 0;

        boolean hasInlineTitle = false;
        boolean hasInlineNameChanged = false;
        boolean hasExternalRecommend = false;
        int autoApplyMatchLanguageCount = 0;
        for (VideoSubtitleInfo subtitleInfo : subtitles) {
            if (subtitleInfo != null && subtitleInfo.displayType == 2) {
                // Compared by reference, so only the exact selected object matches.
                boolean isSelected = subtitleInfo == selectedSubtitle;
                if (subtitleInfo.subtitleType == 3) {
                    //外挂
                    typeExternalCount++;
                    if (isSelected) {
                        // One-based position among external entries, so the third external entry
                        // gives 3.
                        stats.put("subtitle_select_index", String.valueOf(typeExternalCount));
                    }
                    ExternalSubtitleInfo externalInfo = subtitleInfo.externalExtraInfo;
                    if (externalInfo != null) {
                        boolean isRecommended = externalInfo.isRecommended();
                        // A recommendation is the flag or a positive similarity; the selection
                        // keys are written only for a selection the user did not add, and each
                        // recommended entry rewrites them, so the last one in list order decides.
                        if (isRecommended || externalInfo.getSimilarity() > 0f) {
                            hasExternalRecommend = true;
                            if (selectedSubtitle != null && !selectedSubtitle.isUserAdd) {
                                stats.put("subtitle_select_recommend", isSelected ? "1" : "0");
                                if (!isSelected) {
                                    stats.put("subtitle_recommend_name", subtitleInfo.fileName);
                                    stats.put("subtitle_recommend_similarity", String.valueOf(externalInfo.getSimilarity()));
                                }
                            }
                        }
                        if (StringUtils2.isNotBlank(externalInfo.getMatchLanguage())) {
                            ++autoApplyMatchLanguageCount;
                        }
                    }
                    // External names are checked by file name.
                    if (SubtitleUtils.isInBlockList(subtitleInfo.fileName)) {
                        ++typeInlineVideoErrorCount;
                    }
                } else if (subtitleInfo.subtitleType == 1) {
                    //内挂
                    typeInlineCount++;
                    if (StringUtils2.isNotBlank(subtitleInfo.inlineDisplayTitle)) {
                        hasInlineTitle = true;
                        // hasInlineTitle stays true for later entries once any inline entry has a
                        // display title, so the selection key below depends on entries up to the
                        // selected one.
                        if (!subtitleInfo.inlineDisplayTitle.equals(subtitleInfo.title)) {
                            hasInlineNameChanged = true;
                        }
                    }

                    if (isSelected) {
                        if (hasInlineTitle) {
                            // selectedSubtitle is non-null here because isSelected needs a
                            // non-null entry to equal it.
                            stats.put("subtitle_select_recommend", StringUtils2.isNotBlank(selectedSubtitle.inlineDisplayTitle) ? "1" : "0");
                        }
                    }
                    if (SubtitleUtils.isInBlockList(subtitleInfo.title) || SubtitleUtils.isInBlockList(subtitleInfo.language)) {
                        ++typeInlineVideoErrorCount;
                    }
                } else if (subtitleInfo.subtitleType == 2) {
                    typeInlineCount++;
                    if (SubtitleUtils.isInBlockList(subtitleInfo.label) || SubtitleUtils.isInBlockList(subtitleInfo.language)) {
                        ++typeInlineVideoErrorCount;
                    }
                }
            }
        }

        stats.put("subtitle_out_num", String.valueOf(typeExternalCount));

        // External-only keys are added only when an external entry was counted; the inline ones
        // below follow the same rule.
        if (typeExternalCount > 0) {
            stats.put("subtitle_has_external_recommend", hasExternalRecommend ? "1" : "0");
            stats.put("subtitle_out_episode_num", String.valueOf(autoApplyMatchLanguageCount));
        }
        stats.put("subtitle_in_num", String.valueOf(typeInlineCount));
        if (typeInlineCount > 0) {
            stats.put("subtitle_has_inline_recommend", hasInlineTitle ? "1" : "0");
            stats.put("subtitle_has_inline_rename", hasInlineNameChanged ? "1" : "0");
        }
        stats.put("subtitle_name_error_num", String.valueOf(typeInlineVideoErrorCount));
        // The total covers types 1, 2 and 3 only.
        stats.put("subtitle_total_num", String.valueOf(typeExternalCount + typeInlineCount));
        return stats;
    }

    public static Map<String, String> buildLoadStats(@NonNull PlayerCallBackData data, boolean loadSuccess) {
        // Without an active subtitle only the base stats are returned.
        Map<String, String> stats = buildBaseStats(data);
        VideoSubtitleInfo selectedSubtitle = data.getActiveSubtitle();
        if (selectedSubtitle == null) {
            return stats;
        }
        // 全部字幕结果信息
        List<VideoSubtitleInfo> subtitles = data.getSubtitleList();
        if (!CollectionUtils.isEmpty(subtitles)) {
            // Passing the selection lets subtitle_select_index and subtitle_select_recommend
            // appear.
            Map<String, String> selectStats = buildSelectStats(subtitles, selectedSubtitle);
            stats.putAll(selectStats);
        }

        String subtitleName = SubtitleUtils.getDisplayName(selectedSubtitle);
        if (StringUtils2.isNotBlank(selectedSubtitle.inlineDisplayTitle)) {
            // Reports the raw title whenever a display title is set.
            stats.put("subtitle_inline_title", selectedSubtitle.title);
        }
        String format = SubtitleUtils.getSubtitleFormat(selectedSubtitle);
        stats.put("subtitle_format", format);
        stats.put("subtitle_name", subtitleName);
        // Name length in characters, or 0 for an empty name.
        stats.put("subtitle_name_num", !TextUtils.isEmpty(subtitleName) ? String.valueOf(subtitleName.length()) : "0");
        stats.put("subtitle_result", loadSuccess ? "success" : "fail");
        // Milliseconds since the selected subtitle's loadStartTime.
        stats.put("subtitle_load_time", String.valueOf(System.currentTimeMillis() - selectedSubtitle.loadStartTime));
        stats.put("subtitle_language", !TextUtils.isEmpty(selectedSubtitle.language) ? selectedSubtitle.language : "");
        boolean isExternal = selectedSubtitle.subtitleType == 3;
        // Anything that is not type 3, including web subtitles, counts as in.
        stats.put("subtitle_select_type", isExternal ? "out" : "in");
        if (isExternal) {
            stats.put("subtitle_external_source", selectedSubtitle.isUserAdd ? "add" : "parent");
        }
        // replay_auto when isAutoResume is set, otherwise hand.
        stats.put("show_type", selectedSubtitle.isAutoResume ? "replay_auto" : "hand");

        return stats;
    }

    public static void reportFetchCode(int code) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("sub_fetch_code", String.valueOf(code));
        StatAgent.onEvent("fetch_subtitle_file", stat);
    }
}
