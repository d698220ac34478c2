/*
 * Builds the recorder's cache key from share data and a tag. keyHash joins the source's hash code
 * with the tag as a string and hashes that string, so keys made from the same source and tag map
 * to the same cache slot.
 */
package com.alrivik.feature.study.shareexport.record;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.shareexport.ShareExportData;

public class ShareRecordKey implements RecordKey {

    private final ShareExportData source;

    private final String tag;

    private ShareRecordKey(ShareExportData source, String tag) {
        this.source = source;
        this.tag = tag;
    }

    public static ShareRecordKey of(@NonNull ShareExportData source, @NonNull String tag) {
        return new ShareRecordKey(source, tag);
    }

    public int keyHash() {
        // A null source contributes an empty prefix. Example: a source hash of 42 and tag "pdf"
        // hash the string "42pdf".
        String sid = source != null ? source.hashCode() + "" : "";
        return (sid + tag).hashCode();
    }

}
