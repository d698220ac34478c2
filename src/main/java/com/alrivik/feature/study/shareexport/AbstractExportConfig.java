/*
 * Trims export data to a single item while the enabled flag is off, and otherwise passes it
 * through unchanged. Subclasses pick which item survives through getLimitIndex. Page count, cover
 * and the modified check are all delegated to ShareExportDataUtils, with this object as the
 * source.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.export.IExportManager;

import java.util.ArrayList;
import java.util.List;

import app.lorverex.item.NamedItem;

public abstract class AbstractExportConfig implements ShareExportDataSource {

    /**
     * Starts true, so nothing is trimmed until setKeepRecord(false) is called.
     */
    protected boolean enabled = true;

    @Override
    public void setKeepRecord(boolean keepExt) {
        enabled = keepExt;
    }

    /**
     * Builds a new ShareExportData only when trimming applies; a null input, or any input while
     * enabled, is returned as the same object.
     */
    public ShareExportData limitResult(ShareExportData data) {
        if (!enabled && data != null) {
            return new ShareExportData(limitList(data.pairs), limitList(data.items));
        }
        return data;
    }

    /**
     * Returns the original reference when enabled or when the list is null or empty; otherwise it
     * returns a new list. For example, [a, b, c] with index 1 gives [b], while index -1 or 5 gives
     * a full copy of all three.
     */
    public <T> List<T> limitList(List<T> original) {
        if (!enabled && original != null && !original.isEmpty()) {
            ArrayList<T> srcList = new ArrayList<>(original);
            int limitIdx = getLimitIndex();
            if (limitIdx >= 0 && limitIdx < original.size()) { // 索引越界保护
                T limitElem = srcList.get(limitIdx);
                srcList.clear();
                // 仅保留索引指定的那一条数据
                srcList.add(limitElem);
            }
            return srcList;
        }
        return original;
    }

    public abstract int getLimitIndex();

    @Override
    public boolean isDataModified(String fileType, IExportManager.ExportResultType fileSource) {
        return ShareExportDataUtils.isDataModified(this, fileType, fileSource);
    }

    @Override
    public int getCount() {
        return ShareExportDataUtils.getPageCount(this);
    }

    @Override
    public NamedItem getCoverPath() {
        return ShareExportDataUtils.buildCoverInfo(this);
    }
}
