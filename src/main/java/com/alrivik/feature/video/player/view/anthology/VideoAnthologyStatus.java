/*
 * Footer statuses, each carrying the title shown for it; NORMAL and SUCCESS carry empty titles.
 */
package com.alrivik.feature.video.player.view.anthology;

public enum VideoAnthologyStatus {
    NORMAL(""), Loading("更多内容加载中..."), SUCCESS(""), Error("加载失败"), NO_MORE("没有更多了");

    private final String title;

    VideoAnthologyStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
