/*
 * Loads the startup prefetch configuration once and keeps it in one static ParsPrefetchItems that
 * every caller shares. The first getPrefetchItems call reads the CMS entry and copies its first
 * record into that object, or fills in three built-in entries when no CMS data comes back at all.
 * It then registers PrefetchConfigListener, which later rewrites the same object through getItems.
 * Later calls return the object with no further loading.
 */
package com.alrivik.feature.bandwidth.pars;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log4.Logger2;

public class ParsPrefetchHolder {
    private static ParsPrefetchItems items = new ParsPrefetchItems();

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static ParsPrefetchItems getItems(){
        return items;
    }


    public static ParsPrefetchItems getPrefetchItems(){
        // getAndSet lets exactly one caller run the loading block even under concurrent calls; the
        // others return items as it currently stands.
        if (!initialized.getAndSet(true)) {
            Logger2.logFormat("Pars prefetch item init");
            CMSData<ParsPrefetchItems> cmsData = CMSService.getInstance().getDataConfig("cms_app_startup_pars_prefetch_items", ParsPrefetchItems.class);
            if(cmsData!=null && cmsData.getBizDataList()!=null && cmsData.getBizDataList().size()>0){
                ParsPrefetchItems newItem = cmsData.getBizDataList().get(0);
                // The list is created if absent, then cleared and refilled in place, so references
                // to it taken earlier see the new contents; if the first record or its items are
                // null, neither the switch nor the list changes.
                if (items.items == null) items.items = new ArrayList<>();
                if(newItem!=null && newItem.items!=null) {
                    items.isPrefetchEnable = newItem.isPrefetchEnable;
                    items.items.clear();
                    items.items.addAll(newItem.items);
                }
            } else if (cmsData == null){
                items.isPrefetchEnable = true;
                items.items = new ArrayList<>();
                ParsPrefetchItems.ParsPrefetchItem pars = new ParsPrefetchItems.ParsPrefetchItem();
                pars.bundleName = "QuarkLearningHomePars";
                pars.isNewUserPrefetchEnable = true;
                pars.pages = Arrays.asList("https://learn.example/api/rest?method=learning_mode.home&format=html");
                items.items.add(pars);

                ParsPrefetchItems.ParsPrefetchItem ssr = new ParsPrefetchItems.ParsPrefetchItem();
                ssr.bundleName = "quarkdocssrparss";
                ssr.isNewUserPrefetchEnable = true;
                ssr.pages = Arrays.asList("https://docs.example/blm/doc-ssr-293/home");
                items.items.add(ssr);

                ParsPrefetchItems.ParsPrefetchItem gaokao = new ParsPrefetchItems.ParsPrefetchItem();
                gaokao.bundleName = "gaokaochannelpars";
                gaokao.isNewUserPrefetchEnable = true;
                gaokao.pages = Arrays.asList("https://apps.example/apps/gaokao/routes/H9MxhdoSF?from=early_fetch");
                items.items.add(gaokao);
            }
            // Registered inside the once-only block, so the listener is added a single time.
            CMSService.getInstance().addDataConfigListener("cms_app_startup_pars_prefetch_items", false, new PrefetchConfigListener());
        }
        return items;
    }
}
