/*
 * Keeps one Credentials record per ad-space key, built from that space's strategy items, and turns
 * each change into a delayed recompute of the A/B result. loadCache seeds the map from a snapshot
 * and then registers the cache as the data manager's callback. onAdData rebuilds one key and
 * onUrlsLoaded drops keys, and both then post message 1 to a main-looper handler, which hands the
 * recompute to the pool as an AdABTestProcessor$1 task.
 */
package com.belnotec.adversdk.strategy.impl.abtest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataCacheManager;
import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataManager;
import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;
import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import app.alnolix.StrategyDataUtils;
import app.credential.Credentials;
import braravel.StringUtil2;
import ad.strategy.ABTestProcessor;
import ad.strategy.AlnoLixCallback;

class ABTestDataCache implements AlnoLixCallback {
    /**
     * Concurrent map, so getActiveData can iterate while entries are put or removed, seeing a
     * weakly consistent view.
     */
    private ConcurrentHashMap<String, Credentials> cache = new ConcurrentHashMap();
    /**
     * Created lazily by getHandler; bound to the main looper and holding the listener that
     * setListener passes in.
     */
    private ABTestDataCache.ABTestHandler handler;

    ABTestDataCache() {
    }

    private ABTestDataCache.ABTestHandler getHandler() {
        if (this.handler == null) {
            synchronized (ABTestDataCache.class) {
                if (this.handler == null) {
                    this.handler = new ABTestDataCache.ABTestHandler();
                }
            }
        }

        return this.handler;
    }

    // Joins the test ids and the "testId_testDataId" pairs of the valid items, separated by "@".
    private Credentials buildData(String adSpaceId, List<AdStDataItem> list) {
        Credentials dr = new Credentials();
        // A null or empty list, or one with no usable item, gives a Credentials with no ids set.
        if (list != null && !list.isEmpty()) {
            StringBuilder dataIdsBuilder = new StringBuilder();
            StringBuilder testIdsBuilder = new StringBuilder();
            boolean first = true;
            Iterator<AdStDataItem> iterator = list.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    AdStDataItem item = iterator.next();
                    // An item counts only if non-null, not expired and carrying both ids; items
                    // (t1,d1) and (t2,d2) yield t1@t2 and t1_d1@t2_d2.
                    if (item != null && !StrategyDataUtils.isExpired(item) && StringUtil2.isNotEmpty(item.testId) && StringUtil2.isNotEmpty(item.testDataId)) {
                        if (!first) {
                            dataIdsBuilder.append("@");
                            testIdsBuilder.append("@");
                        }

                        dataIdsBuilder.append(item.testId);
                        StringBuilder testDataId = new StringBuilder();

                        CharSequence[] parts = new CharSequence[]{item.testId, "_", item.testDataId};
                        int count = parts.length;

                        for (int index = 0; index < count; ++index) {
                            CharSequence cs = parts[index];
                            if (cs != null && cs.length() > 0 && !"null".equals(cs.toString())) {
                                testDataId.append(cs);
                            }
                        }

                        testIdsBuilder.append(testDataId.toString());
                        first = false;
                    }
                }

                String dataIds = dataIdsBuilder.toString();
                String testIds = testIdsBuilder.toString();
                // Ids are set only when both strings are non-empty: the key as primary, the pairs
                // as secondary, the bare test ids as tertiary.
                if (StringUtil2.isNotEmpty(dataIds) && StringUtil2.isNotEmpty(testIds)) {
                    dr.setPrimaryId(adSpaceId);
                    dr.setSecondaryId(testIds);
                    dr.setTertiaryId(dataIds);
                }

                return dr;
            }
        } else {
            return dr;
        }
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {
        if (urls != null) {
            Iterator<String> iterator = urls.iterator();

            while (iterator.hasNext()) {
                String url = iterator.next();
                if (!StringUtil2.isEmpty(url)) {
                    // Drops the record stored under each non-empty url string; a url that is not a
                    // key changes nothing.
                    this.cache.remove(url);
                }
            }

            // Cancels any pending recompute and posts one 1500 ms later, so callbacks within that
            // window collapse into one run.
            this.getHandler().removeMessages(1);
            this.getHandler().sendMessageDelayed(this.handler.obtainMessage(1), 1500L);
        }
    }

    @Override
    public void onAdData(String adSpace, List<AdStDataItem> list) {
        if (!StringUtil2.isEmpty(adSpace)) {
            // An empty key is ignored; otherwise the key's record is replaced, even by one with no
            // ids when the list yields nothing usable.
            Credentials credentials = this.buildData(adSpace, list);
            this.cache.put(adSpace, credentials);
            this.getHandler().removeMessages(1);
            this.getHandler().sendMessageDelayed(this.handler.obtainMessage(1), 1500L);
        }
    }

    public List<Credentials> getActiveData() {
        ArrayList<Credentials> result = new ArrayList();
        // Skips null entries and null values and returns a fresh list of the records whose
        // isComplete is true.
        Iterator<Entry<String, Credentials>> iterator = this.cache.entrySet().iterator();

        while (true) {
            Entry<String, Credentials> cr;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    cr = iterator.next();
                } while (cr == null);
            } while (cr.getValue() == null);

            if (cr.getValue().isComplete()) {
                result.add(cr.getValue());
            }
        }
    }

    public void loadCache() {
        // Builds one record per non-empty snapshot key, overwriting any entry already under that
        // key.
        Map<String, List<AdStDataItem>> list = AlnoLixDataCacheManager.getInstance().snapshot();
        Iterator<Entry<String, List<AdStDataItem>>> iterator = list.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, List<AdStDataItem>> en = iterator.next();
            if (en != null && !StringUtil2.isEmpty(en.getKey())) {
                String key = en.getKey();
                List<AdStDataItem> data = en.getValue();
                Credentials credentials = this.buildData(key, data);
                this.cache.put(key, credentials);
            }
        }

        // Registration comes after seeding, so later callbacks update entries on top of the
        // snapshot.
        AlnoLixDataManager.getInstance().setListener(this);
    }

    public void setListener(ABTestProcessor listener) {
        this.getHandler().setListener(listener);
    }

    /**
     * On message 1 with a listener set, submits the recompute task to the pool; the listener is
     * cast to AdABTestProcessor, so it must be one.
     */
    public static class ABTestHandler extends Handler {
        private ABTestProcessor listener;

        ABTestHandler() {
            super(Looper.getMainLooper());
        }

        void setListener(ABTestProcessor listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1 && this.listener != null) {
                TaskExecutor.getInstance().executeOnPool(new AdABTestProcessor$1((AdABTestProcessor) this.listener));
            }

        }
    }
}
