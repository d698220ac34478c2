package com.alrivik.feature.video.vps.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One source's episode list. queryType tells how switching works: 0 unset, 1 reopen the page to query,
 * 2 from page sniffing, 3 the page's own switching plan.
 */
public class EpisodesInfo implements Cloneable {
    public String source;
    public String videoId;
    public int total_episode;
    public int queryType;
    public List<EpisodesItemInfo> episodes = new ArrayList<>();

    /**
     * A copy whose episode list and episodes are copies too, so marking the current episode on it
     * leaves this one unchanged.
     */
    @Override
    public Object clone() {
        EpisodesInfo copy;
        try {
            copy = (EpisodesInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.episodes = new ArrayList<>();
        if (episodes != null) {
            for (EpisodesItemInfo item : episodes) {
                copy.episodes.add(item != null ? (EpisodesItemInfo) item.clone() : null);
            }
        }
        return copy;
    }
}
