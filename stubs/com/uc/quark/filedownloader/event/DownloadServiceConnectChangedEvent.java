// Stand-in for the maker's file downloader (not taken from any registry): the download service connected or went
// away. Downloads run in this process, so the service counts as connected once the controller exists.
package com.uc.quark.filedownloader.event;

public class DownloadServiceConnectChangedEvent extends DownloadEvent {
    public static final String ID = "event.service.connect.changed";

    public enum ConnectStatus {
        connected,
        disconnected,
        lost
    }

    private final ConnectStatus status;

    public DownloadServiceConnectChangedEvent(ConnectStatus status) {
        super(ID);
        this.status = status;
    }

    public ConnectStatus getStatus() {
        return status;
    }
}
