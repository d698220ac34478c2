/*
 * Abstract predicate that decides whether a download event is accepted.
 */
package app.event;

import com.uc.quark.filedownloader.event.DownloadEvent;

public abstract class FileEventFilter {
    public abstract boolean accept(DownloadEvent event);
}
