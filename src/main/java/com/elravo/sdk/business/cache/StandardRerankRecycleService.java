/*
 * Returns adapters left over from a rerank round to the cache manager. Adapters whose ads the
 * slot's cache accepts are kept apart from the rest, and the rest are recycled only when
 * noah_extral_switch is 2 or 3. Fresh adapters are rebuilt from the ads the cache selects and
 * added to that list. The combined list goes to CacheManager with type 7, and the counts are
 * reported.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.elravo.sdk.business.adn.AdapterGeneratorFactory;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.stats.wa.StatsReporter;

public class StandardRerankRecycleService implements RecycleService {

    public static final String TAG = "RerankStandardRecyleService";


    @Override
    public <T> void recycle(AdRequest adRequest, AdnInfo adnInfo, Map<AdnAdapter, CachedAd<T>> rerankAdMap) {
        List<CachedAd> recycleAds = new ArrayList<>();
        List<AdnAdapter> canRecycleAdapters = new ArrayList<>();
        List<AdnAdapter> recycledAdapters = new ArrayList<>();
        for (AdnAdapter adnAdapter : rerankAdMap.keySet()) {
            recycleAds.add(rerankAdMap.get(adnAdapter));
        }
        AdCache adCache = CacheHelper.getAdCache(adRequest);
        List<CachedAd> cachedAds = adCache.selectCachedAds(recycleAds);
        int extralSwitchVal = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_extral_switch", 0);
        boolean enableRecycle = extralSwitchVal == 3 || extralSwitchVal == 2;
        for (AdnAdapter adnAdapter : rerankAdMap.keySet()) {
            CachedAd cachedAd = rerankAdMap.get(adnAdapter);
            if (cachedAd != null) {
                if (adCache.isCacheable(cachedAd)) {
                    recycledAdapters.add(adnAdapter);
                }
            }
            // An adapter whose ad is null or not cacheable is recycled as is, but only while the
            // switch is on.
            if (!recycledAdapters.contains(adnAdapter)) {
                if (enableRecycle) {
                    canRecycleAdapters.add(adnAdapter);
                }
            }
        }
        // Counted before rebuilt adapters are added, so the reported number covers only the
        // not-cacheable adapters.
        int canRecycleAdaptersNum = canRecycleAdapters.size();

        int recycleAdsNum = cachedAds.size();
        for (CachedAd cachedAd : cachedAds) {
            // A new BaseAdn is created for each selected ad; a null one skips the ad. If
            // generation throws, any adapters it already holds are still added.
            BaseAdn baseAdn = AdapterGeneratorFactory.createAdn(adnInfo, adRequest);
            if (baseAdn != null) {
                try {
                    baseAdn.generateAdAdapterByAdEntity(cachedAd);
                } catch (Exception e) {
                }
                List<AdnAdapter> adAdapterList = baseAdn.getAdAdapters();
                canRecycleAdapters.addAll(adAdapterList);
            }
        }
        String slotKey = adnInfo.getSlotKey();
        String placementId = adnInfo.getPlacementId();
        int rerankAdSize = rerankAdMap.size();

        int recycleAdapterNum = recycledAdapters.size();
        int successRecycleNum = canRecycleAdapters.size();
        CacheManager.getInstance().recycleAdapters(canRecycleAdapters, 7);
        StatsReporter.statRerankRecycle(adRequest, adnInfo, rerankAdSize, recycleAdapterNum, canRecycleAdaptersNum);
    }

}
