/*
 * Gathers prefetch statistics for the page upload in one shared instance. Preprocessing costs
 * accumulate through recordPreprocessingCost until commitStats copies them into the page's stats.
 * commitStats also merges key-value pairs fetched from the resource service. Both methods
 * synchronize on the instance because they share the cost list.
 */
package com.uc.compass.stat;

import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预加载资源信息统计，用来收集预加载的策略、命中情况等信息
 */
public class PrefetchInfoStat {

    /**
     * The holder class defers creating the instance until getInstance first runs, with JVM class
     * initialization making that creation happen once.
     */
    private static final class Holder {
        private static final PrefetchInfoStat instance = new PrefetchInfoStat();
    }

    public static PrefetchInfoStat getInstance(){
        return Holder.instance;
    }

    //预处理耗时记录
    private List<Long> preprocessingCosts;

    public PrefetchInfoStat(){
        preprocessingCosts = new ArrayList<>();
    }



    public synchronized void commitStats(Map<String, String> stats, String mainDocUrl, String bundleName) {
        if (mainDocUrl != null && !mainDocUrl.isEmpty() && mainDocUrl.startsWith("http")) {
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            String prefetchInfoStat = null;
            if (resourceService != null) {
                prefetchInfoStat = resourceService.getCommitPrefetchStats(bundleName);
            }
            if (prefetchInfoStat == null || prefetchInfoStat.isEmpty()) {
                return;
            }
            // The service string is parsed as "key:value" pairs separated by semicolons, splitting
            // each at the first colon only, so "a:1;b:x:y" yields a=1 and b="x:y"; pairs with an
            // empty side are skipped.
            String[] statList = prefetchInfoStat.split(";");
            for (String KVItemString : statList) {
                String[] KVItem = KVItemString.split(":",2);
                if(KVItem[0]!=null&&!KVItem[0].isEmpty()&&KVItem[1]!=null&&!KVItem[1].isEmpty()) stats.put(KVItem[0], KVItem[1]);
            }
            if (!preprocessingCosts.isEmpty()){
                // At most the first three costs are written, as pfstpre0 to pfstpre2, and then all
                // are cleared; e.g. costs 5, 8, 2, 9 give pfstpre0=5, pfstpre1=8, pfstpre2=2 and 9
                // is dropped.
                int loop = preprocessingCosts.size() > 3 ? 3 : preprocessingCosts.size();
                for (int i=0;i<loop;i++){
                    stats.put("pfstpre"+String.valueOf(i),preprocessingCosts.get(i).toString());
                }
                preprocessingCosts.clear();
            }
        }
    }

    public synchronized void recordPreprocessingCost(long costMSTime){
        // Non-positive costs are ignored.
        if (costMSTime>0){
            preprocessingCosts.add(costMSTime);
        }
    }

}
