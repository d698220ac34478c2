/*
 * Converts scanned rows into MediaItems of the requested scan type and drops invalid ones as null.
 * Once the batch is complete, it replies to the pending Flutter call with the size total from
 * CleanerListUtils.sumSizes. A Flutter Result takes a single reply, so submitBatch should run once
 * per instance.
 */
package app.cleaner.flutter;

import app.mediafile.MediaItem;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import app.cleaner2.CleanerListUtils;
import app.cleaner2.ItemConverter;

class SizeQueryCallback implements ItemConverter {
    final int scanType;
    final MethodChannel.Result result;

    SizeQueryCallback(MediaChannelHandler handler, int type, MethodChannel.Result out) {
        this.scanType = type;
        this.result = out;
    }

    @Override
    public Object convert(Map data) {
        MediaItem mediaItem = MediaItem.fromMap(data, scanType);
        if (!mediaItem.isValid()) {
            return null;
        }

        return mediaItem;
    }

    @Override
    public void submitBatch(List list) {
        Long size = CleanerListUtils.sumSizes(list);
        result.success(size);
    }
}
