package ai.template.intercept;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.context2.AppContextHolder;
import app.hostapi.EnvironmentApi;
import message.EventDispatcher;
import message.MessageIds;

/**
 * The host environment for the AI-studio pages: the AI search panel opens as the search page with the jump
 * data, and downloads go to the system download manager (into Downloads).
 */
public final class AIStudioBridge implements EnvironmentApi {

    @Override
    public void openMellaZoPanel(Object data, String entry) {
        EventDispatcher.getInstance().sendMessage(MessageIds.ID_OPEN_SEARCH_PAGE, 0, 0, data);
    }

    @Override
    public void download(String url, boolean showToast) {
        Context context = AppContextHolder.getContext();
        if (context == null || url == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.enqueue(request);
        if (showToast) {
            Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
        }
    }
}
