/*
 * Callback for ad strategy results: ad items for each slot ID, and loaded URL lists.
 */
package ad.strategy;

import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;

import java.util.List;

/**
 * 广告策略回调接口
 */
public interface AlnoLixCallback {
    void onAdData(String adSlotId, List<AdStDataItem> data);


    void onUrlsLoaded(List<String> urls);
}
