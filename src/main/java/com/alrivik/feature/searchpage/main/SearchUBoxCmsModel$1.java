/*
 * Runnable that points the model's first CMS data item at the file at val$path and then saves the
 * list to the model's cache. A .zip path with entries is extracted into the UBox base directory,
 * and the item's path is set to a root-level data.json if the archive has one. Any other path is
 * stored in the item as it is. A Throwable anywhere stops the work silently, and if it is thrown
 * before the save, the cache is not written.
 */
package com.alrivik.feature.searchpage.main;

import util.zip.ZipUtil;

import java.io.File;
import java.util.List;

class SearchUBoxCmsModel$1 implements Runnable {
    final SearchUBoxCmsModel this$0;
    final String val$path;

    SearchUBoxCmsModel$1(SearchUBoxCmsModel model2, String str) {
        this.this$0 = model2;
        this.val$path = str;
    }

    public void run() {
        File entryFile;
        try {
            if (val$path.endsWith(".zip")) {
                List<File> fileList = ZipUtil.listEntries(val$path, true, true);
                if (!fileList.isEmpty()) {
                    for (int i = 0; i < fileList.size(); i++) {
                        entryFile = fileList.get(i);
                        // Only entries whose path has no separator count as root level, so a
                        // data.json inside a subfolder is ignored.
                        if (!entryFile.getPath().contains(File.separator)) {
                            // 命中根目录的文件
                            if (entryFile.getName().equals("data.json")) {
                                SearchUBoxCmsData searchCmsData = SearchUBoxCmsModel.getCmsDataList(this.this$0).get(0);
                                searchCmsData.mFilePath = SearchUBoxCmsModel.getUboxBaseUrl() + entryFile.getName();
                            }
                        }
                    }
                    ZipUtil.extractZipStrict(val$path, SearchUBoxCmsModel.getUboxBaseUrl());
                }
            } else {
                SearchUBoxCmsData searchCmsData2 = SearchUBoxCmsModel.getCmsDataList(this.this$0).get(0);
                searchCmsData2.mFilePath = val$path;
            }
            SearchUBoxCmsModel.getCache(this.this$0).save(SearchUBoxCmsModel.getCmsDataList(this.this$0));
        } catch (Throwable unused) {
        }
    }
}
