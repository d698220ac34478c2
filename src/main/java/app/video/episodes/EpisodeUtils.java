/*
 * Helpers for episode lists: copying a list element by element, and finding which source holds the
 * current page while marking that item as current. findEpisodeSource runs matchEpisodeSource
 * twice, strictly first and then without the title check.
 */
package app.video.episodes;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

import collection.CollectionUtils;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class EpisodeUtils {

    /** 深拷贝列表数据。 */
    public static List<EpisodesInfo> copyEpisodes(List<EpisodesInfo> episodesInfoList) {
        List<EpisodesInfo> newEpisodesInfoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(episodesInfoList)) {
            for (EpisodesInfo episodesInfo : episodesInfoList) {
                EpisodesInfo newEpisodesInfo = (EpisodesInfo) episodesInfo.clone();
                newEpisodesInfoList.add(newEpisodesInfo);
            }
        }
        return newEpisodesInfoList;
    }

    /** 匹配分集来源，并将匹配的分集设置为当前。 */
    private static EpisodesInfo matchEpisodeSource(String url, String title, List<EpisodesInfo> episodesInfoList, EpisodesInfo source, EpisodesItemInfo target, boolean ignorePageTitle) {
        EpisodesInfo matchEpisodesInfo = null;
        for (EpisodesInfo episodesInfo : episodesInfoList) {
            if (source != null && !StringUtils2.equalsNullSafe(episodesInfo.source, source.source)) {
                // 指定了数据来源，但是来源名称不同
                continue;
            }
            for (EpisodesItemInfo item : episodesInfo.episodes) {
                if (target != null) {
                    // 目标分集项不为空，名称相同
                    if (StringUtils2.equalsNullSafe(target.name, item.name)) {
                        item.curpage = true;
                        matchEpisodesInfo = episodesInfo;
                        break;
                    }
                } else {
                    // 目标分集项为空，视频页面URL相同，且标题相同（或忽略标题）
                    if (StringUtils2.equalsIgnoreCaseLength(item.url, url)
                            && (ignorePageTitle || StringUtils2.equalsNullSafe(title, item.title) || StringUtils2.equalsNullSafe(title, item.name))) {
                        item.curpage = true;
                        matchEpisodesInfo = episodesInfo;
                        break;
                    }
                }
            }
            if (matchEpisodesInfo != null) {
                break;
            }
        }
        return matchEpisodesInfo;
    }

    /**
     * 查询剧集列表来源并将对应的分集标记为当前。
     *
     * @param url 查询的页面URL
     * @param videoUrl 视频URL，未参与匹配
     * @param title 查询的页面标题
     * @param episodesInfoList 剧集列表，可能是所有源中的部分
     * @param source 如果剧集列表中包含多个来源，指定某一来源数据
     * @param target 如果剧集列表为指定来源的部分数据，指定一个分集以对剧集列表进行确认
     * @return 剧集数据
     */
    public static EpisodesInfo findEpisodeSource(String url, String videoUrl, String title, List<EpisodesInfo> episodesInfoList, EpisodesInfo source, EpisodesItemInfo target) {
        if (CollectionUtils.isEmpty(episodesInfoList)) {
            return null;
        }

        // Example: a page title of "Ep 3" against an item titled "Ep 3 HD" fails here but matches
        // in the second pass on the URL alone. When target is given, ignorePageTitle has no
        // effect, so the second pass finds nothing either.
        EpisodesInfo matchEpisodesInfo = matchEpisodeSource(url, title, episodesInfoList, source, target, false);
        if (matchEpisodesInfo != null) {
            return matchEpisodesInfo;
        }

        matchEpisodesInfo = matchEpisodeSource(url, title, episodesInfoList, source, target, true);
        return matchEpisodesInfo;
    }

}
