package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.shareexport.ShareExportData;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.study.oss.UploadFacade;
import app.util5.StringUtils2;
import io.reactivex.functions.Function;

/**
 * Fills a blank page url before the picture-to-office export (Pic2OfficeTask maps each
 * (index, url) entry through it on a background thread): a url that is set stays; for a blank one
 * the page's image of the export data (its (cache id, url) pair) is used - its url when it has
 * one, else its local file uploaded for a url. "" when the page has neither.
 */
public final class ShareStatsTracker implements Function<Map.Entry<Integer, String>, String> {
    private final ShareExportData exportData;

    public ShareStatsTracker(ShareExportData exportData) {
        this.exportData = exportData;
    }

    @Override
    public String apply(Map.Entry<Integer, String> entry) {
        String url = entry.getValue();
        if (!StringUtils2.isBlank(url)) {
            return url;
        }
        Integer index = entry.getKey();
        List<Pair<String, String>> pairs = exportData == null ? null : exportData.pairs;
        if (index == null || pairs == null || index < 0 || index >= pairs.size() || pairs.get(index) == null) {
            return "";
        }
        Pair<String, String> page = pairs.get(index);
        if (!StringUtils2.isBlank(page.second)) {
            return page.second;
        }
        String path = CacheItem.resolvePath(page.first);
        if (path == null && !TextUtils.isEmpty(page.first) && new File(page.first).isFile()) {
            path = page.first;
        }
        if (path == null) {
            return "";
        }
        return UploadFacade.load(path).blockingFirst("");
    }
}
