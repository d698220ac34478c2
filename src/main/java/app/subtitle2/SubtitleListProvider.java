package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;

import java.util.List;

/**
 * Reads the subtitle tracks a player reports in its metadata (registered with CloudServiceLocator; ApolloSubtitleParser
 * is the implementation).
 */
public interface SubtitleListProvider extends CloudDriveTag {
    List<SubtitleInfo> parseSubtitles(Object metadata);
}
