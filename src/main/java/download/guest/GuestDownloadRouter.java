/*
 * Routes a guest download record to the handler registered for the record's download source.
 */
package download.guest;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuestDownloadRouter {

    @NotNull
    private final ConcurrentHashMap<String, GuestDownloadHandler> handlers = new ConcurrentHashMap<>();

    public final boolean route(@Nullable FileDownloadRecord fileDownloadRecord) {
        GuestDownloadHandler guestDownloadHandler;
        // Returns false for a null record, a record that is not a guest download, or a source with
        // no handler in the map. Otherwise it returns the handler's result.
        if (fileDownloadRecord != null && fileDownloadRecord.isGuestDl() && (guestDownloadHandler = this.handlers.get(fileDownloadRecord.getDownloadSource())) != null) {
            return guestDownloadHandler.handle(fileDownloadRecord);
        }
        return false;
    }
}
