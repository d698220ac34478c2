/*
 * Sends shared images to the document scanner. Each URI is parsed synchronously to a local path,
 * and each path is stored in the cache as a file entry with a generated key. The list of entries
 * then goes to CameraOpenAdapter, unless it exceeds the scanner's maximum image count, in which
 * case a toast is shown instead.
 */
package external.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.dispatch.CameraOpenAdapter;
import app.context2.AppContextHolder;
import app.continuation.ExternalContinueLogger;
import app.scan.vmodel.PaperScanVModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ImageActionRunnable implements Runnable {
    public final Intent intent;
    public final List uris;

    public ImageActionRunnable(Intent intent, List list) {
        this.intent = intent;
        this.uris = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = this.intent;
        // Raw list from the constructor, and every element is read as a Uri.
        List<Uri> list = this.uris;
        ExternalUriParser externalUriParser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
        ArrayList arrayList = new ArrayList();
        for (Uri uri : list) {
            String parseSync = externalUriParser.parseSync(uri);
            // URIs that parse to an empty path are dropped without notice, so the count below may
            // be smaller than the input list.
            if (!TextUtils.isEmpty(parseSync)) {
                arrayList.add(parseSync);
            }
        }
        // When no URI yields a path, nothing is dispatched and no toast is shown.
        if (arrayList.isEmpty()) {
            ExternalContinueLogger.logExternalContinue("handleImageAction file path empty");
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Cache each image path for ten minutes so the scanner can pick it up
            CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
            fileCache.setKey(ImageSourceCacher.generateKey());
            fileCache.setTimestamp(System.currentTimeMillis());
            fileCache.setTtl(600000L);
            fileCache.setFilePath((String) it.next());
            CacheManager.getInstance().getCacher().put(fileCache);
            arrayList2.add(fileCache);
        }
        // The source tag is set before the count check, so it is set even when dispatch is
        // refused.
        CameraOpenAdapter.setSourceTag("QuarkImageContinuation");
        int loadMaxImageCount = PaperScanVModel.loadMaxImageCount();
        // For example, with a maximum of 9 and 12 parsed paths, the toast shows 9 and nothing is
        // dispatched. The 12 cache entries already put stay in the cache until their TTL runs out.
        if (arrayList2.size() > loadMaxImageCount) {
            // Locale.ENGLISH keeps the number formatting independent of the device language.
            ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.ExternalImageActionHandler_ab66f28d), Integer.valueOf(loadMaxImageCount)), 1);
            return;
        }
        // The entries go to the scan_document action together with the maximum count, and the
        // success log follows only a dispatch.
        CameraOpenAdapter.dispatchAction(arrayList2, "scan_document", loadMaxImageCount, null, "", null);
        ExternalContinueLogger.logExternalContinue("handleImageAction success");
    }
}
