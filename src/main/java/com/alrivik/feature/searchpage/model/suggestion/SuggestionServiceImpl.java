/*
 * Builds the search page's suggestion list by combining local suggestions (typed inputs,
 * bookmarks, browsing history) with cloud suggestions. startSuggest starts both paths. The local
 * path ends in applyLocalResult, which always reaches applyMergedResult and merges in any cloud
 * list already held for the same keyword. The cloud path ends in dispatchResult, which stores the
 * cloud list and emits a merged list only once local results exist. mergeSuggestions shares out
 * about ten slots among the sources, and lastResult and cloudResult2 serve as per-keyword caches.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.PelreTo;
import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import logging.Logger;
import app.region.BuildFlavor;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import settings.SettingsManager;
import util.StringUtils;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateFetcher;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateService;
import com.alrivik.feature.searchpage.data.cloudassociate.OfflineCloudAssociateService;
import com.alrivik.feature.searchpage.data.cloudassociate.RemoteCloudAssociateService;
import com.ucweb.common.util.thread.ThreadManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SuggestionServiceImpl extends PaaSuggestionServiceImpl {
    /**
     * Declared by interface, but startSuggest casts it to LocalDataProviderImpl, which is the
     * class the constructor stores.
     */
    private SuggestionObserver localProvider;
    public static final int defaultSourceFlag;
    /**
     * Ranked bookmarks and browsing history from the last local answer.
     */
    private GenericSuggestionResult<SuggestionItem> localResult;
    /**
     * Typed-input suggestions from the last local answer.
     */
    private GenericSuggestionResult<SuggestionItem> historyResult;
    /**
     * Last cloud list with its keyword, kept apart from the superclass's cloudResult, which this
     * class's dispatchResult does not set.
     */
    private GenericSuggestionResult<CloudAssociateItem> cloudResult2;
    /**
     * Last emitted merged list, labelled with the field keyword; startSuggest serves it directly
     * when that keyword repeats.
     */
    private GenericSuggestionResult<SuggestionItem> lastResult;
    private final String[] stopWords = {"", "", "", "", "", "", "", ""};
    /**
     * Puts cloud rows whose CloudAssociateItem has a non-null source tag other than "text" before
     * every other row, and treats all other pairs as equal. Collections.sort is stable, so
     * [history, cloud "text", cloud "other"] becomes [cloud "other", history, cloud "text"].
     */
    private Comparator comparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            SuggestionItem u = (SuggestionItem) first;
            SuggestionItem v = (SuggestionItem) second;
            if (u != null && v != null) {
                SuggestionSourceItem.SourceType cloudType = SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD;
                int uCloudPuttedToTop = u.sourceType == cloudType && u.payload instanceof CloudAssociateItem && ((CloudAssociateItem) u.payload).getSourceTag() != null && !((CloudAssociateItem) u.payload).getSourceTag().equals("text") ? 1 : 0;
                int vCloudPuttedToTop = v.sourceType == cloudType && v.payload instanceof CloudAssociateItem && ((CloudAssociateItem)v.payload).getSourceTag() != null && !((CloudAssociateItem) v.payload).getSourceTag().equals("text") ? 1 : 0;
                if (uCloudPuttedToTop > vCloudPuttedToTop) {
                    return -1;
                } else {
                    return uCloudPuttedToTop != vCloudPuttedToTop ? 1 : 0;
                }
            } else {
                return 0;
            }
        }
    };

    static {
        defaultSourceFlag = 0;
    }

    /**
     * Replaces the superclass's default cloudService. A remote build flavor uses
     * RemoteCloudAssociateService; otherwise a stored boolean preference (default true) chooses
     * CloudAssociateFetcher over OfflineCloudAssociateService.
     */
    public SuggestionServiceImpl() {
        super();
        LocalDataProviderImpl local = new LocalDataProviderImpl();
        CloudAssociateService cloud;
        if (BuildFlavor.isRemoteFlavor()) {
            cloud = new RemoteCloudAssociateService();
        }
        else if (SharedPrefs.getBooleanIn(AppContextHolder.getAppContext(), "", "", true)) {
            cloud = new CloudAssociateFetcher();
        }
        else{
            cloud = new OfflineCloudAssociateService();
        }
        Logger.checkNotNull(local);
        Logger.checkNotNull(cloud);
        this.localProvider = local;
        this.cloudService = cloud;
    }

    /**
     * Stores merged as lastResult under impl.keyword, the value startSuggest's cache check
     * compares against. It then shares the list with ShareCodeTokenDetector and reports it under
     * the given keyword, with fromRemote false for local-triggered merges and true for
     * cloud-triggered ones.
     */
    private static void applyMergedResult(SuggestionServiceImpl impl, final String keyword, final ArrayList<SuggestionItem> merged, final boolean fromRemote) {
        GenericSuggestionResult<SuggestionItem> result = new GenericSuggestionResult<SuggestionItem>();
        impl.lastResult = result;
        impl.lastResult.keyword = impl.keyword;
        impl.lastResult.items = merged;
        ShareCodeTokenDetector.InstanceHolder.getInstance().setRecentItems(merged);
        if (impl.callback != null) {
            impl.callback.onSuggestionsReady(keyword, merged, fromRemote);
        }
    }

    /**
     * Handles the local bundle. bookmarkItems and historyItems are source items ranked into at
     * most ten rows, while inputHistoryItems are typed inputs kept as given. The field keyword,
     * not the parameter, labels the stored results.
     */
    private static void applyLocalResult(SuggestionServiceImpl impl, final String keyword, ArrayList<SuggestionItem> inputHistoryItems, ArrayList bookmarkItems, ArrayList historyItems) {
         Logger.checkNotNull(keyword);
         ArrayList<SuggestionItem> merged = new ArrayList<SuggestionItem>();
         if (historyItems != null) {
            try {
                // Keeps only the first two history entries, removing from the end so earlier
                // indexes do not shift: five entries lose indexes 4, 3 and 2.
                if (historyItems.size() > 2) {
                    for (int index = historyItems.size() - 1; index >= 2; --index) {
                        historyItems.remove(index);
                    }
                }
            } catch (Exception err) {
                // trimming is best effort
            }
        }
        // Bookmarks go in before history; the ranker scores both against the current keyword and
        // writes the result into merged.
        SuggestionRanker ranker = new SuggestionRanker();
        ranker.setLimit(10);
        ranker.addSourceItems(bookmarkItems);
        ranker.addSourceItems(historyItems);
        ranker.collectRankedSuggestions(impl.keyword, merged);
        GenericSuggestionResult<SuggestionItem> local = new GenericSuggestionResult<>();
        impl.localResult = local;
        impl.localResult.keyword = impl.keyword;
        impl.localResult.items = merged;
        GenericSuggestionResult<SuggestionItem> history = new GenericSuggestionResult<>();
        impl.historyResult = history;
        impl.historyResult.keyword = impl.keyword;
        impl.historyResult.items = inputHistoryItems;
        // Cloud data is merged here only if cloudResult2 was fetched for exactly this keyword.
        // This check is case-sensitive, unlike the ones in startSuggest and dispatchResult.
        boolean hasCloudData = impl.cloudResult2 != null && !TextUtils.isEmpty(impl.keyword) && TextUtils.equals(impl.keyword, impl.cloudResult2.keyword);
        List<CloudAssociateItem> cloud = hasCloudData ? impl.cloudResult2.items : null;
        ArrayList<SuggestionItem> mergedResult = impl.mergeSuggestions(inputHistoryItems, merged, cloud, null);
        applyMergedResult(impl, impl.keyword, mergedResult, false);
    }

    /**
     * Counts a row as blocked when it is null, has an empty URL, or has a URL containing any entry
     * of stopWords.
     */
    private boolean isBlockedUrl(SuggestionItem item) {
        if (item != null && !TextUtils.isEmpty(item.url)) {
            for(int index = 0; index < this.stopWords.length; ++index) {
                if (item.url.contains(this.stopWords[index])) {
                    return true;
                }
            }
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void startSuggest(@NonNull String keyword, @NonNull SuggestionResultCallback callback) {
        Logger.checkNotNull(keyword);
        Logger.checkNotNull(callback);
        // keyword must be set before either path starts, because both result handlers drop answers
        // whose keyword differs from this field.
        this.keyword = keyword;
        this.callback = callback;
        // A repeated keyword (ignoring case) is answered at once from lastResult with fromRemote
        // false, and the local query is skipped.
        boolean hasCache = this.lastResult != null && this.lastResult.keyword.equalsIgnoreCase(keyword);
        if (hasCache) {
            if (this.callback != null) {
                this.callback.onSuggestionsReady(this.keyword, this.lastResult.items, false);
            }
        } else {
            ((LocalDataProviderImpl) this.localProvider).query(this.keyword, new ValueCallback<SuggestionBundle>() {
                @Override
                public void onReceiveValue(SuggestionBundle value) {
                    applyLocalResult(SuggestionServiceImpl.this, value.keyword,value.items, value.sourceItems, value.cachedSourceItems);
                }
            });
        }
        // Cloud work runs whichever branch the cache check took. With the CMS switch on,
        // loadCloudData fetches the cloud list together with a token suggestion; otherwise the
        // plain cloud service is used.
        if (PelreTo.getBoolean("cms_token_associate_sug_card_switch", false)) {
            loadCloudData();
        } else {
            // Reuses the stored cloud list for the same keyword instead of fetching again, sending
            // it through dispatchResult so it merges with the current local results.
            boolean isSameCloudResult = this.cloudResult2 != null && this.cloudResult2.keyword.equalsIgnoreCase(this.keyword);
            if (isSameCloudResult) {
                dispatchResult(this.keyword, this.cloudResult2.items, null);
            } else {
                this.cloudResult2 = null;
                CloudAssociateService cloud = this.cloudService;
                SuggestionParam param = this.context;
                String query = param == null ? "" : param.getQuery();
                // Sends the context's query, or an empty string when there is no context; the
                // answer comes back through cloudListener into dispatchResult.
                cloud.requestSuggestions(this.keyword, this.cloudListener, query);
            }
        }
    }

    /**
     * Builds the final list from typed inputs (historyItems), ranked local rows (otherItems) and
     * cloud items. About ten slots are filled in order: typed inputs, local rows, cloud rows. The
     * list is then sorted and any token item is put on top.
     */
    @DebugLog
    private ArrayList<SuggestionItem> mergeSuggestions(@NonNull ArrayList<SuggestionItem> historyItems, @NonNull ArrayList<SuggestionItem> otherItems, @Nullable List<CloudAssociateItem> cloudItems, SuggestionItem tokenSuggestionItem) {
        Logger.checkNotNull(historyItems);
        Logger.checkNotNull(otherItems);
        List<CloudAssociateItem> listCloud = cloudItems == null ? new ArrayList<>() : cloudItems;
        ArrayList<SuggestionItem> listRaw = otherItems == null ? new ArrayList<>() : otherItems;
        // the token item is only added when no cloud item has a source tag other than "text" or "old_sugs"
        boolean hasTaggedCloudItem = false;
        // A token item is added only when every cloud item's source tag is "text" or "old_sugs"; a
        // single other tag suppresses it.
        if (tokenSuggestionItem != null && !CollectionUtils.isEmpty(listCloud)) {
            for (CloudAssociateItem input : listCloud) {
                if (!StringUtils.equalsNullSafe("text", input.getSourceTag()) && !StringUtils.equalsNullSafe("old_sugs", input.getSourceTag())) {
                    hasTaggedCloudItem = true;
                    break;
                }
            }
        }
        int hasAddToken = tokenSuggestionItem != null && !hasTaggedCloudItem ? 1 : 0;
        int enabledLocalCount = 0;

        int maxItems;
        // Counts local rows that pass isBlockedUrl; only these compete for slots.
        for(maxItems = 0; maxItems < listRaw.size(); ++maxItems) {
            if (!this.isBlockedUrl(listRaw.get(maxItems))) {
                ++enabledLocalCount;
            }
        }
        // Typed inputs are capped by cms_sug_history_num (default 2). They are dropped when a
        // context reports no preload, and dropped along with local rows when the show-history
        // setting is off.
        maxItems = PrefsUtil.getInt("cms_sug_history_num", 2);
        int limitedHistoryCount = Math.min(historyItems.size(), maxItems);
        if (this.context != null && !this.context.isPreload()) {
            limitedHistoryCount = 0;
        }
        if (!SettingsManager.getInstance().getBoolean("search_show_history", true)) {
            limitedHistoryCount = 0;
            enabledLocalCount = 0;
        }
        // Slots are settled in three passes: cloud first, then typed inputs, then local rows. With
        // 3 inputs, 4 enabled local rows, 8 cloud items and no token: cloud gets min(10-2-4, 8)=4,
        // inputs min(10-4-4, 2)=2, local min(10-2-4, 4)=4. With 12 local rows instead, 10-2-12 is
        // negative, so cloud still gets one slot and local rows get min(10-2-1, 12)=7.
        int typePaaDayCount = 10 - limitedHistoryCount - enabledLocalCount - hasAddToken;
        int itemCountMax = 10;
        maxItems = typePaaDayCount <= 0 ? Math.min(1, listCloud.size()) : Math.min(typePaaDayCount, listCloud.size());
        typePaaDayCount = itemCountMax - enabledLocalCount - maxItems - hasAddToken;
        int typeHistoryDayCount = typePaaDayCount <= 0 ? Math.min(5, limitedHistoryCount) : Math.min(typePaaDayCount, limitedHistoryCount);
        typePaaDayCount = itemCountMax - typeHistoryDayCount - maxItems - hasAddToken;
        int typeBarCount = Math.min(typePaaDayCount, enabledLocalCount);
        Logger.check(typeBarCount >= 0, true, "check the value of MAX and MIN constant, they must be wrong");
        ArrayList listFilteredCloud = new ArrayList();
        if (maxItems > 0 && typeHistoryDayCount > 0) {
            int filteredCount = 0;
            boolean duplicate = false;

            for(typePaaDayCount = 0; typePaaDayCount < listCloud.size(); ++typePaaDayCount) {
                CloudAssociateItem itemX = listCloud.get(typePaaDayCount);
                for (SuggestionItem historyItem : historyItems) {
                    if (historyItem.title.trim().equalsIgnoreCase(itemX.getMatchText())) {
                        duplicate = true;
                        break;
                    }
                }

                if (!duplicate) {
                    listFilteredCloud.add(listCloud.get(typePaaDayCount));
                    ++filteredCount;
                }

                if (filteredCount >= maxItems) {
                    break;
                }
            }
        }
        // Only a capacity hint; the list grows as needed.
        typePaaDayCount = typeHistoryDayCount + typeBarCount + maxItems + hasAddToken;
        ArrayList<SuggestionItem> data = new ArrayList(typePaaDayCount);

        int index;
        // Typed inputs take the first rows, in their given order.
        for(index = 0; index < typeHistoryDayCount; ++index) {
            data.add(historyItems.get(index));
        }

        // Walks the first typeBarCount local rows and leaves out blocked ones, so fewer than
        // typeBarCount may be added.
        for(index = 0; index < typeBarCount; ++index) {
            if (!this.isBlockedUrl(listRaw.get(index))) {
                data.add(listRaw.get(index));
            }
        }

        // Converts the first maxItems cloud items in list order; type 5 becomes TYPE_SGS_QUERY and
        // type 1 becomes TITLE_AND_URL.
        for(index = 0; index < maxItems; ++index) {
            SuggestionItem si = new SuggestionItem();
            CloudAssociateItem ctx = listCloud.get(index);
            si.sourceType = SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD;
            si.type = ctx == null ? SuggestionItem.Type.TITLE_ONLY : (ctx.getType() == 5 ? SuggestionItem.Type.TYPE_SGS_QUERY : (ctx.getType() == 1 ? SuggestionItem.Type.TITLE_AND_URL : SuggestionItem.Type.TITLE_ONLY));
            si.sourceIndex = -1;
            si.title = getDisplayTitle(ctx);
            si.payload = ctx;
            Logger.checkNotNull(si.title);
            String match = this.keyword;
            String title = getDisplayTitle(ctx);
            // For type 5 the highlight covers the title part of the display title: extraText3 "ab"
            // and title "cd" show "abcd" with titleMatchStart 2 and titleMatchLen 2. Other types
            // search the display title for the keyword, giving -1 when it is absent.
            if (ctx.getType() == 5) {
                match = ctx.getTitle();
            }

            if (TextUtils.isEmpty(match)) {
                si.titleMatchStart = -1;
            } else if (TextUtils.isEmpty(title)) {
                si.titleMatchStart = -1;
            } else {
                si.titleMatchStart = title.indexOf(match);
                si.titleMatchLen = match.length();
            }

            si.url = ctx.getUrl();
            si.icon = ctx.getIconUrl();
            si.iconExtra = ctx.getIconExtra();
            si.extraText1 = ctx.getExtraText1();
            si.extraText2 = ctx.getExtraText2();
            si.extraText3 = ctx.getExtraText3();
            si.extraText4 = ctx.getExtraText4();
            // The URL highlight is the keyword's position in the URL, or -1 when the URL is null
            // or lacks the keyword.
            if (ctx.getUrl() != null) {
                si.urlMatchStart = ctx.getUrl().indexOf(this.keyword);
            } else {
                si.urlMatchStart = -1;
            }

            si.urlMatchLen = this.keyword.length();
            data.add(si);
        }
        // Sorting comes before the token insert, so the token row ends up first, with tagged cloud
        // rows right after it.
        Collections.sort(data, comparator);

        if (hasAddToken > 0) {
            data.add(0, tokenSuggestionItem);
        }
        return data;

    }

    /**
     * Merges cloud results with local ones instead of showing them alone. Stale keywords and null
     * lists are dropped as in the superclass.
     */
    @Override
    @DebugLog
    protected void dispatchResult(final String keyword, ArrayList<CloudAssociateItem> sugList, SuggestionItem tokenSuggestionItem) {
        Logger.checkNotNull(keyword);
        if (keyword == null || !keyword.equalsIgnoreCase(this.keyword)) {
            return;
        }
        if (sugList == null) {
            return;
        }
        // Stored before the local checks, so a cloud answer that beats the local one is kept and
        // merged later by applyLocalResult.
        this.cloudResult2 = new GenericSuggestionResult<>();
        this.cloudResult2.keyword = keyword;
        this.cloudResult2.items = sugList;
        // Nothing is emitted until both local lists exist; applyLocalResult then produces the
        // merged list.
        GenericSuggestionResult<SuggestionItem> local = this.localResult;
        if (local == null) {
            return;
        }

        GenericSuggestionResult<SuggestionItem> history = this.historyResult;
        if (history == null) {
            return;
        }

        ArrayList<SuggestionItem> merged = mergeSuggestions(history.items, local.items, sugList, tokenSuggestionItem);

        // The merged list is computed on the calling thread, and only its delivery is posted
        // through ThreadManager, with fromRemote true.
        ThreadManager.post(2, new Runnable() {
            public void run() {
                applyMergedResult(SuggestionServiceImpl.this, keyword, merged, true);
            }
        });
    }

}
