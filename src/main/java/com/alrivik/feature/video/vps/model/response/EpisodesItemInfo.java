package com.alrivik.feature.video.vps.model.response;

/**
 * One episode of an episode list: its page url, the video url once known, names, whether it is the
 * current page, and the sniffed item it came from (extra) when the list was built from sniffing.
 */
public class EpisodesItemInfo implements Cloneable {
    public String url;
    public String videoUrl;
    public String videoType;
    public String name;
    public String title;
    public boolean curpage;
    public Object extra;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
