/*
 * A handler for one guest download record, returning a boolean that the router passes back
 * unchanged.
 */
package download.guest;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.jetbrains.annotations.NotNull;

public interface GuestDownloadHandler {
    boolean handle(@NotNull FileDownloadRecord fileDownloadRecord);
}
