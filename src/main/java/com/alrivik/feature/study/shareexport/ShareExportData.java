/*
 * Carries the content of one share export: (cache id, url) pairs, export items, JSON lists,
 * per-page file infos and ids, the title and the user's selection. The getters build new lists
 * from the first or second values of the pairs, and getDisplayTitle formats the title pair. Only
 * the title, pairs, items and JSON list feed hashCode; pageInfos, pageIds, exportArgsList and the
 * selection do not.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import exportmodel.ExportItem;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ShareExportData {

    /**
     * ImageGalleryExporter matches the i-th pair with pageIds key i.
     */
    public List<Pair<String, String>> pairs;
    public List<ExportItem> items;
    public List<JSONObject> jsonList;
    /** Per-page export arguments passed in by the JS export call (CameraJsapiShareExportHandler). */
    public List<JSONObject> exportArgsList;
    private Pair<String, String> titlePair;

    public List<ExportFileInfo> pageInfos = new ArrayList<>();

    // 按页序号保存的页面 id
    public SparseArray<String> pageIds = new SparseArray<>();

    /**
     * Starts at -1, which is outside any list index.
     */
    public int selectedIndex = -1;
    public final List<String> selectedNames = new ArrayList<>();

    /** Page count of the export's task session, 0 while unknown. */
    public int pageCount;

    /**
     * Starts with empty, mutable pair and item lists, so the getters and hashCode see empty
     * content instead of null.
     */
    public ShareExportData() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public ShareExportData(List<Pair<String, String>> pairs, List<ExportItem> items) {
        this.pairs = pairs;
        this.items = items;
    }

    /**
     * Returns a new list on each call; a null pairs field gives an empty list, and null first
     * values are kept as null entries.
     */
    public List<String> getFirstValues() {
        List<String> titles = new ArrayList<String>();
        if (pairs != null) {
            for (Pair<String, String> pair : pairs) {
                titles.add(pair.first);
            }
        }
        return titles;
    }

    public List<String> getSecondValues() {
        List<String> valueList = new ArrayList<String>();
        if (pairs != null) {
            for (Pair<String, String> pair : pairs) {
                valueList.add(pair.second);
            }
        }
        return valueList;
    }

    /** The image urls, the second value of every (cache id, url) pair. */
    public List<String> getImageUrls() {
        return getSecondValues();
    }

    /** The origin url of every page info, in order (set when the pages' assets are resolved). */
    public List<String> getOriginUrls() {
        // Unset origin urls appear as null entries, so the result has one entry per page info.
        List<String> urls = new ArrayList<>();
        for (ExportFileInfo info : pageInfos) {
            urls.add(info.originUrl);
        }
        return urls;
    }

    public Pair<String, String> getTitlePair() {
        return titlePair;
    }

    public void setTitlePair(Pair<String, String> titlePair) {
        this.titlePair = titlePair;
    }

    /**
     * Puts the second value first, then two spaces, then the first: ("Doc", "Scan") gives "Scan
     * Doc"; a null title pair gives an empty string.
     */
    @NonNull
    public String getDisplayTitle() {
        String titleNew = "";
        try {
            if (titlePair != null) {
                titleNew += titlePair.second;
                titleNew += "  ";
                titleNew += titlePair.first;
            }
        } catch (Exception e) {
            titleNew = "";
        }
        return titleNew;
    }

    @Override
    public int hashCode() {
        StringBuilder buffer = new StringBuilder();
        if (titlePair != null) {
            String firstValue = titlePair.first;
            String secondValue = titlePair.second;
            // Empty or null title parts are skipped; a title ("a", "b") appends 97 and 98, and the
            // final hash is that of "9798".
            if (!TextUtils.isEmpty(firstValue)) {
                buffer.append(firstValue.hashCode());
            }
            if (!TextUtils.isEmpty(secondValue)) {
                buffer.append(secondValue.hashCode());
            }
        }

        if (pairs != null) {
            for (Pair<String, String> pair : pairs) {
                String firstValue = pair.first;
                String secondValue = pair.second;
                // Each pair contributes only one part: the second value when it is not empty,
                // otherwise the first.
                if (!TextUtils.isEmpty(secondValue)) {
                    buffer.append(secondValue.hashCode());
                } else if (!TextUtils.isEmpty(firstValue)) {
                    buffer.append(firstValue.hashCode());
                }
            }
        }

        if (items != null) {
            for (ExportItem exportItem : items) {
                // ExportPageItem returns 0 for a blank text or fid, so such an item still appends
                // 0.
                buffer.append(exportItem.getTextHash());
                buffer.append(exportItem.getFidHash());
            }
        }

        if (jsonList != null && jsonList.size() > 0) {
            for (JSONObject jsonObject : jsonList) {
                if (jsonObject != null) {
                    buffer.append(jsonObject.hashCode());
                }
            }
        }

        // The parts are joined without separators and the resulting string is hashed, so the order
        // of the parts affects the result.
        return buffer.toString().hashCode();
    }

    public static class ExportFileInfo {
        /**
         * Each new info gets a random 32-character hex name ending in .jpg; imageName and
         * thumbName are drawn separately, so they differ.
         */
        public String imageName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        public String filePath;
        public String thumbPath;
        public String thumbName = UUID.randomUUID().toString().replace("-", "") + ".jpg";

        public String url;
        public String ossKey;
        public String md5;
        public String fileName;

        /** The page's original picture and the processed result, as local paths and urls. */
        public String originPath;
        public String originUrl;
        public String resultPath;
        public String resultUrl;
    }

    public static class ExportPageItem implements ExportItem {
        public String fid;
        public String text;
        /** The page's text as HTML (the result page's "html"), and whether the user edited it. */
        public String html;
        public boolean modified;
        public boolean selected = false;

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getFid() {
            return fid;
        }

        /**
         * Returns null; this item has no JSON form.
         */
        @Override
        public JSONObject toJson() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        /**
         * Page and list indexes are not stored.
         */
        @Override
        public void setPageIndex(int pageIndex) {

        }

        @Override
        public int getTextHash() {
            // Blank text hashes to 0, so blank and empty texts hash alike.
            return StringUtils2.isBlank(text) ? 0 : text.hashCode();
        }

        @Override
        public void setListIndex(int listIndex) {

        }

        @Override
        public int getFidHash() {
            return StringUtils2.isBlank(fid) ? 0 : fid.hashCode();
        }
    }
}
