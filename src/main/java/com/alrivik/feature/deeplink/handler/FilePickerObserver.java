/*
 * An observer that receives the files chosen in a file picker and collects their paths, with the
 * stored extras, into conversion parameters. It then queues a conversion task for the target
 * behind a login check. The source parameters object given at construction is tagged with its
 * origin on each non-empty delivery.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.feature.selsara.docconversion.ConversionParams;
import com.alrivik.feature.selsara.docconversion.ConvertParams;
import com.alrivik.brivanix.cache.CacheItem;
import callback5.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FilePickerObserver implements Observer {
    public final ConversionParams source;
    public final Map extras;
    public final String target;

    public FilePickerObserver(ConversionParams params, Map extras, String target) {
        this.source = params;
        this.extras = extras;
        this.target = target;
    }

    @Override
    public final void onChanged(Object files) {
        List<CacheItem.FileCache> fileCaches = (List<CacheItem.FileCache>) files;
        // A null or empty selection does nothing and leaves the source untouched.
        if (fileCaches == null || fileCaches.isEmpty()) {
            return;
        }

        ArrayList<String> realPath = new ArrayList<>();
        for (CacheItem.FileCache file : fileCaches) {
            realPath.add(file.getFilePath());
        }

        // Tags the shared source parameters passed in at construction as coming from the file
        // picker.
        source.sourceUri = "filepicker";

        ConvertParams params = new ConvertParams();
        params.filePaths = realPath;
        params.extraParams = extras;

        DocConversionTask task = new DocConversionTask(target, params);
        // Login is required before the task runs; a new callback is created for each delivery.
        DocConversionDeepHandler.requireLogin(task, new TaskCallback());
    }
}
