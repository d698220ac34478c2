// Stand-in for the maker's file downloader (not taken from any registry): base of the events it posts.
package com.uc.quark.filedownloader.event;

public class DownloadEvent {
    private final String id;

    public DownloadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
