/*
 * Turns player metadata into audio track entries and answers questions about them: lookup by
 * index, display name, and whether a name counts as unknown. The unknown test and the feature
 * switch both read AudioTrackSettings. Cloud config therefore decides which names are treated as
 * placeholders and whether any tracks are listed at all.
 */
package audio;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.MediaPlayer;

import app.util5.StringUtils2;
import audiotrack.AudioTrackInfo2;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioTrackUtils {

    /**
     * Never returns null: null metadata, the feature being off, or an empty track list each yield
     * an empty list.
     */
    public static List<AudioTrackInfo2> getAudioTracks(@Nullable ApolloMetaData metaData) {
        List<AudioTrackInfo2> trackInfos = new ArrayList<>();
        if (metaData == null) {
            return trackInfos;
        }

        if (!isAudioSelectEnabled()) {
            return trackInfos;
        }

        List<ApolloMetaData.TrackInfo> tracks = metaData.trackList;
        if (CollectionUtils.isEmpty(tracks)) {
            return trackInfos;
        }

        AudioTrackInfo2 info;
        for (ApolloMetaData.TrackInfo trackInfo : tracks) {
            // Null and non-audio entries are skipped; only the index, title, language and plugin
            // flag are copied.
            if (trackInfo != null && trackInfo.isAudio()) {
                info = new AudioTrackInfo2();
                info.index = trackInfo.index;
                info.title = trackInfo.title;
                info.language = trackInfo.language;
                info.isPlugin = trackInfo.isPlugin;
                trackInfos.add(info);
            }
        }

        return trackInfos;
    }

    @Nullable
    public static AudioTrackInfo2 findTrackByIndex(@NonNull List<AudioTrackInfo2> tracks, String index) {
        if (CollectionUtils.isEmpty(tracks)) {
            return null;
        }

        if (TextUtils.isEmpty(index)) {
            return null;
        }

        for (AudioTrackInfo2 track : tracks) {
            // Compares the index as decimal text, so track index 2 matches "2" but not "02" or "
            // 2"; the first match wins.
            if (track != null && TextUtils.equals(String.valueOf(track.index), index)) {
                return track;
            }
        }

        return null;
    }

    public static String getTrackDisplayName(@NonNull AudioTrackInfo2 track) {
        if (!isUnknownLanguage(track.title)) {
            return track.title;
        }

        if (!isUnknownLanguage(track.language)) {
            return track.language;
        }

        return "Unknown";
    }

    public static boolean isUnknownLanguage(String language) {
        // 空名称视为未知
        if (TextUtils.isEmpty(language)) {
            return true;
        }

        String errorLanguage = AudioTrackSettings.getAudioErrorNameList();
        if (TextUtils.isEmpty(errorLanguage)) {
            return false;
        }

        // The configured list is semicolon-separated, so "unknown;und" gives two entries; split
        // drops trailing empty entries.
        String[] errorLanguageArray = errorLanguage.split(";");
        if (errorLanguageArray == null || errorLanguageArray.length == 0) {
            return false;
        }

        for (String error : errorLanguageArray) {
            if (StringUtils2.equalsIgnoreCaseLength(language, error)) {
                return true;
            }
        }

        return false;
    }

    // 是否支持 音轨选择功能
    public static boolean isAudioSelectEnabled() {
        // The player's global option is checked first, so the settings are loaded only when it is
        // "1".
        return TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_audio"))
                && AudioTrackSettings.isEntryShown();
    }
}
