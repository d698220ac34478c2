/*
 * Builds string-valued statistics about a player's audio tracks: the total count, how many tracks
 * have no usable name, and the current track's display name. The unknown-name checks come from
 * AudioTrackUtils.
 */
package audio;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.PlayerCallBackData;

import audiotrack.AudioTrackInfo2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackStats {

    @NonNull
    public static Map<String, String> buildTrackStats(@NonNull PlayerCallBackData data) {
        Map<String, String> trackStats = new HashMap<>();

        List<AudioTrackInfo2> tracks = data.getAudioTrackList();
        AudioTrackInfo2 track = data.getAudioTrack();

        // 统计未知音轨：标题和语言名称都未知时，才认为这个音轨是未知的
        int unknown = 0;
        // The list must not be null. Example: titles "English" and "", both with empty languages,
        // give a total of 2 and an error count of 1.
        for (AudioTrackInfo2 info : tracks) {
            if (AudioTrackUtils.isUnknownLanguage(info.title) && AudioTrackUtils.isUnknownLanguage(info.language)) {
                unknown++;
            }
        }

        trackStats.put("language_total_num", String.valueOf(tracks.size()));
        trackStats.put("language_name_error_num", String.valueOf(unknown));
        // Empty when no track is selected; otherwise the title, then the language, then "Unknown".
        trackStats.put("default_language_name", track != null ? AudioTrackUtils.getTrackDisplayName(track) : "");

        return trackStats;
    }

}
