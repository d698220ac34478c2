/*
 * Resolver that downloads the item's first document URL into a temp directory and completes the
 * future through LocalPathCallback with true once a local path arrives, or false otherwise.
 * Callbacks run on the Android main thread because of observeOn.
 */
package app.sharing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.asset2.AssetImageLoader;
import app.file2.FileUtils3;

import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper;
import com.alrivik.brivanix.utils.TempImageSaver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SaveImageResolver implements CallbackToFutureAdapter.Resolver {
    public final AssetDocItem item;
    public final String fileNamePrefix;

    public SaveImageResolver(AssetDocItem assetDocItem, String fileNamePrefix) {
        this.item = assetDocItem;
        this.fileNamePrefix = fileNamePrefix;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The temp directory is created before the download so the file has somewhere to be
        // written.
        final String tempDir = TempImageSaver.forBusiness("selfie").getTempDir();
        FileUtils3.makeDirs(tempDir);

        final AssetDocItem assetDocItem = this.item;
        // Only the first URL is downloaded; an empty URL list throws here, before any download
        // starts.
        String value = (String) assetDocItem.getDocUrl().get(0);
        // Prefix and file type are joined with no separator, so any dot in the name has to come
        // from one of the two parts.
        String fileName = this.fileNamePrefix + assetDocItem.getFileType();
        LocalPathCallback callback = new LocalPathCallback(completer, assetDocItem);
        int taskIndex = AssetDocExportHandler.DEFAULT_FLAG;
        // download the document into the temp dir and report its local path on the main thread
        JSSaveFileHelper.downloadImages(value, 1, tempDir, fileName, AssetImageLoader.buildUusCookie(), true, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveFileSubscriber(callback));
        // Returns null, so the future carries no debug label.
        return null;
    }
}
