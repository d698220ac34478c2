package com.uc.browser.download.downloader.impl.segment;

/**
 * A record source that knows the path of its record file; SegmentManager reads the record from
 * there on resume.
 */
public interface SegmentStrategyFactoryHolder extends SegmentRecordFile.RecordSource {
    String getPath();
}
