/*
 * Delivers the chosen image cache entries together with the watermark config to apply them with;
 * cancelling arrives through onCancel.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;

public interface AntiTheftListCallback extends AntiTheftCancelListener {

    void onItemsSelected(List<CacheItem.SmartImageCache> selectedList, WatermarkConfig config);
}
