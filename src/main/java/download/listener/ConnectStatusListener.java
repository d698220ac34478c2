/*
 * Event filter that turns download-service connect-change events into onServiceConnected or
 * onServiceDisconnected calls. Any status other than connected counts as disconnected, and all
 * other event types are ignored.
 */
package download.listener;

import app.event.FileEventFilter;

import com.uc.quark.filedownloader.event.DownloadEvent;
import com.uc.quark.filedownloader.event.DownloadServiceConnectChangedEvent;

public abstract class ConnectStatusListener extends FileEventFilter {

    @Override
    public boolean accept(DownloadEvent event) {
        if (event instanceof DownloadServiceConnectChangedEvent) {
            if (((DownloadServiceConnectChangedEvent) event).getStatus() ==
                    DownloadServiceConnectChangedEvent.ConnectStatus.connected) {
                onServiceConnected();
            } else {
                onServiceDisconnected();
            }
        }
        // Returns false for every event, including the ones it handled.
        return false;
    }

    public abstract void onServiceConnected();

    public abstract void onServiceDisconnected();

}
