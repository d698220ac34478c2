/*
 * Opens the system share chooser for file paths and reports the outcome to an optional callback as
 * a ShareResult. One item is sent as ACTION_SEND with a resolved MIME type and a URI from
 * FileUriHelper, while several items go through sendMultiple as SEND_MULTIPLE with the wildcard
 * type. Below API 24 the paths become file URIs at once. From API 24 on, the paths go to a
 * MediaUriTask run by ThreadManager, and the chooser and callback wait for its URI list.
 */
package app.fileshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.filebrowser.FileExtUtil;
import app.flutter.filemanager.MediaUriTask;
import app.keyboard.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileShare {

    /**
     * A null callback is allowed, and every branch checks it before reporting. Except when
     * MediaUriTask is used, the callback runs before share returns.
     */
    public static void share(List<ShareItem> files, ValueCallback<ShareResult> callback) {
        if (files == null || files.isEmpty()) {
            if (callback != null) {
                callback.onReceiveValue(new ShareResult(false, "files is empty"));
            }
            return;
        }

        if (files.size() == 1) {
            final String path = files.get(0).path;
            String mimeType = files.get(0).mimeType;
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = FileExtUtil.getInstance().getMimeType(path);
            }
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            final String title = ResourceUtil.getString(R.string.share_dialog_title);

            ShareResult result;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(mimeType);
                Uri uri = FileUriHelper.getUri(AppContext.getContext(), intent, path, false, false);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without a URI the chooser is never started and the result carries "null uri".
                if (uri != null) {
                    intent.setDataAndType(uri, mimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    AppContextHolder.getActivityContext().startActivity(Intent.createChooser(intent, title));
                    result = new ShareResult(true, "");
                } else {
                    result = new ShareResult(false, "null uri");
                }
            } catch (Exception e) {
                reportShareError(e);
                result = new ShareResult(false, e.toString());
            }
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        } else {
            final ArrayList<Uri> values = new ArrayList<>();
            final String title = ResourceUtil.getString(R.string.share_dialog_title);
            final String mimeType = "*/*";
            if (Build.VERSION.SDK_INT < 24) {
                for (ShareItem item : files) {
                    values.add(Uri.fromFile(new File(item.path)));
                }
                ShareResult result = sendMultiple(values, title, mimeType);
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
            } else {
                // Collects each non-empty path; this list is what MediaUriTask converts into URIs.
                final ArrayList<String> fails = new ArrayList<>();
                for (ShareItem item : files) {
                    if (!TextUtils.isEmpty(item.path)) {
                        fails.add(item.path);
                    }
                }
                // If no item has a non-empty path, values is still empty, so sendMultiple returns
                // the failure "uris is null" and no chooser opens.
                if (fails.isEmpty()) {
                    ShareResult result = sendMultiple(values, title, mimeType);
                    if (callback != null) {
                        callback.onReceiveValue(result);
                    }
                } else {
                    final Context context = AppContextHolder.getAppContext();
                    // Runs once MediaUriTask delivers its URIs; they are appended to values before
                    // the chooser opens and the result is reported.
                    ValueCallback<ArrayList<Uri>> valueCallback = (ValueCallback<ArrayList<Uri>>) uriArray -> {
                        values.addAll(uriArray);
                        ShareResult result = sendMultiple(values, title, mimeType);
                        if (callback != null) {
                            callback.onReceiveValue(result);
                        }
                    };
                    ThreadManager.execute(
                            new MediaUriTask(fails,
                                    context, valueCallback));
                }
            }
        }
    }

    /**
     * Returns a failure for a null or empty list before building any intent. Otherwise it starts a
     * chooser with all URIs as EXTRA_STREAM and NEW_TASK set.
     */
    private static ShareResult sendMultiple(ArrayList<Uri> uris, String title, String mimeType) {
        try {
            if (uris == null || uris.isEmpty()) {
                return new ShareResult(false, "uris is null");
            }
            Intent mmsIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            mmsIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            mmsIntent.setType(mimeType);
            mmsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getActivityContext().startActivity(Intent.createChooser(mmsIntent, title));
            return new ShareResult(true, "");
        } catch (Exception e) {
            reportShareError(e);
            return new ShareResult(false, e.toString());
        }
    }

    public static class ShareItem {
        public String path;
        public String mimeType;
    }

    /**
     * success is true only when startActivity returned without throwing; message is then empty,
     * and otherwise holds a reason or the exception text.
     */
    public static class ShareResult {
        public boolean success;
        public String message;

        public ShareResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Sends a file_share_exp stat event, adding the exception's toString under "exp" only when e
     * is non-null.
     */
    private static void reportShareError(Exception e) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("", "visual");
        if (e != null) {
            params.put("exp", e.toString());
        }
        StatAgent.onEvent("file_share_exp", params);
    }

}
