/*
 * Pairs a url with one of two payloads, novel page info or a WebVideoInfo: each constructor sets
 * the url and only one payload, leaving the other null.
 */
package app.brilavio;

import androidx.annotation.Nullable;

/**
 * 用于记录网址以及，该地址下所带有的目标(直链?)，由于目标信息可能是page 也可能是直链信息，所以可以记录两种信息，使用时只取其中一种即可
 */
public class NovelPageTarget {

    private String url;
    private BrilaVioInfo info;
    private WebVideoInfo target;

    public NovelPageTarget(String url, BrilaVioInfo info) {
        this.url = url;
        this.info = info;
    }

    public String getUrl(){
        return this.url;
    }

    /**
     * Null when the instance was built with a WebVideoInfo, the counterpart of getTarget.
     */
    @Nullable
    public BrilaVioInfo getInfo(){
        return this.info;
    }

    /**
     * Null when the instance was built with a BrilaVioInfo.
     */
    @Nullable
    public WebVideoInfo getTarget() {
        return target;
    }

    public NovelPageTarget(String url, WebVideoInfo target) {
        this.url = url;
        this.target = target;
    }

}
