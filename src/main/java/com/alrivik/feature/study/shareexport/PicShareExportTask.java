/*
 * Builds the list of pictures to export from the share data. The list goes to the export manager's
 * edit-export helper, with the handler as callback and an export source chosen from the business
 * name. Each pair's first element is resolved through the cache and skipped if it is empty or
 * missing. Each kept picture is named from the view model's file name plus .jpg.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;

import exportsource.ExportSourceFactory;
import app.file2.FileUtils3;

public final class PicShareExportTask implements Runnable
{
    public final ShareExportData params;
    public final AbsShareExportHandler handler;
    public PicShareExportTask(final AbsShareExportHandler handler, final ShareExportData params) {
        this.handler = handler;
        this.params = params;
    }
    
    @Override
    public final void run() {
        final AbsShareExportHandler handler = this.handler;
        final ArrayList list = new ArrayList();
        final ShareExportData params = this.params;
        final int size = params.pairs.size();
        // multiple is decided by the total pair count before any entries are skipped, so two pairs
        // with one missing file still give a numbered name.
        boolean multiple = true;
        if (size <= 1) {
            multiple = false;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.toString();
        for (int i = 0; i < params.pairs.size(); ++i) {
            String sourcePath = params.pairs.get(i).first;
            if (TextUtils.isEmpty((CharSequence)sourcePath)) {
                continue;
            }
            sourcePath = CacheItem.resolvePath(sourcePath);
            if (!FileUtils3.exists(sourcePath)) {
                continue;
            }
            // The file name is read again for each picture; a null value is appended as the text
            // "null".
            final String s = handler.mViewModel.getFileName().getValue();
            final StringBuilder sb2 = new StringBuilder();
            String str;
            // numbered suffix only when several pictures are exported
            if (multiple) {
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("_");
                // The suffix uses the pair index plus one, not a count of kept files. With three
                // pairs and the second missing, the names end in _1.jpg and _3.jpg.
                sb3.append(i + 1);
                str = sb3.toString();
            }
            else {
                str = "";
            }
            sb2.append(str);
            sb2.append(".jpg");
            final String string = sb2.toString();
            final StringBuilder sb4 = new StringBuilder();
            sb4.append(s);
            sb4.append(string);
            list.add(new Pair(sourcePath, sb4.toString()));
        }
        handler.mExportManager.getEditExportHelper().exportFiles(list, handler, ExportSourceFactory.fromBizName(handler.mBizName));
    }
}
