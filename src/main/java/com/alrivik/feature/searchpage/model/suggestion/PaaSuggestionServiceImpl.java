/*
 * Fetches cloud suggestions for a keyword and turns them into SuggestionItem rows delivered
 * through a SuggestionResultCallback. startSuggest records the keyword and callback, then
 * loadCloudData zips a token-detection stream with a cloud-association stream into one CloudData.
 * That work runs on a ThreadManager executor, and the CloudData is handed to dispatchResult on the
 * main thread. cloudListener is a second entry into dispatchResult for services that report
 * through CloudAssociateListener. keyword and callback are shared state: dispatchResult compares
 * each incoming result against keyword, so keyword must be set before a request starts.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateFetcher;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateListener;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateService;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

public class PaaSuggestionServiceImpl implements SuggestionCallbackMarker {

    protected SuggestionParam context;

    /**
     * Last accepted cloud list with its keyword, replaced on each accepted dispatch.
     */
    protected GenericSuggestionResult<CloudAssociateItem> cloudResult;

    protected SuggestionResultCallback callback;
    protected String keyword;

    /**
     * Passes no token item, so results arriving this way carry cloud items only.
     */
    protected CloudAssociateListener cloudListener = new CloudAssociateListener() {
        @Override
        public void onResult(String keyword, ArrayList<CloudAssociateItem> sugList) {
            dispatchResult(keyword, sugList, null);
        }
    };

    protected CloudAssociateService cloudService = new CloudAssociateFetcher();

    /**
     * zip emits only after both streams have emitted, pairing them one to one. onNext receives the
     * CloudData built by CloudDataMerger. onError does nothing, so a failed stream produces no
     * callback.
     */
    protected void loadCloudData() {
        Observable.zip(Observable.create(new TokenDetectSubscriber(this)),
                Observable.create(new CloudAssociateSubscriber(this)),
                new CloudDataMerger()).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        CloudData data = (CloudData) o;
                        String keyword = data.getKeyword();
                        ArrayList<CloudAssociateItem> sugList = data.getCloudAssociateItems();
                        SuggestionItem tokenSuggestionItem = data.getTokenSuggestionItem();
                        dispatchResult(keyword, sugList, tokenSuggestionItem);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * start suggestion task, a suggestion callback will receive the async result
     */
    public void startSuggest(@NonNull String keyword, @NonNull SuggestionResultCallback callback) {
        this.keyword = keyword;
        this.callback = callback;
        loadCloudData();
    }


    /**
     * Type 5 items show extraText3 in front of the title: extraText3 "ab" and title "cd" give
     * "abcd". Other types show the title alone, and a null item gives an empty string.
     */
    public String getDisplayTitle(CloudAssociateItem item) {
        if (item == null) {
            return "";
        }
        if (item.getType() == 5) {
            return item.getExtraText3() + "" + item.getTitle();
        } else {
            return item.getTitle();
        }
    }

    /**
     * Drops results whose keyword differs, ignoring case, from the current keyword, so a late
     * answer for an older query never reaches the callback. A null list is dropped too.
     * tokenSuggestionItem plays no part in this class's conversion.
     */
    protected void dispatchResult(final String keyword, ArrayList<CloudAssociateItem> sugList, SuggestionItem tokenSuggestionItem) {
        Logger.checkNotNull(keyword);
        if (keyword == null || !keyword.equalsIgnoreCase(this.keyword)) {
            return;
        }
        if (sugList == null) {
            return;
        }
        cloudResult = new GenericSuggestionResult<>();
        cloudResult.keyword = keyword;
        cloudResult.items = sugList;
        ArrayList<SuggestionItem> suggestions = new ArrayList<>();
        int size = sugList.size();
        for (int index = 0; index < size; index++) {
            SuggestionItem item = new SuggestionItem();
            CloudAssociateItem sug = sugList.get(index);
            item.sourceType = SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD;
            // Only type 1 gets a URL line; every other type is title only. Match starts are -1,
            // with lengths set to the keyword length.
            item.type = sug.getType() == 1 ? SuggestionItem.Type.TITLE_AND_URL : SuggestionItem.Type.TITLE_ONLY;
            item.sourceIndex = -1;
            item.title = getDisplayTitle(sug);
            item.payload = sug;
            Logger.checkNotNull(item.title);
            item.titleMatchStart = -1;
            item.titleMatchLen = this.keyword.length();
            item.url = sug.getUrl();
            item.icon = sug.getIconUrl();
            item.iconExtra = sug.getIconExtra();
            item.extraText1 = sug.getExtraText1();
            item.extraText2 = sug.getExtraText2();
            item.urlMatchStart = -1;
            item.urlMatchLen = this.keyword.length();
            suggestions.add(item);
        }
        // The recent items are handed to ShareCodeTokenDetector and the callback runs inside the
        // same posted task, with fromRemote true to mark a cloud result.
        ThreadManager.post(2, new Runnable() {
            public void run() {
                ShareCodeTokenDetector.InstanceHolder.getInstance().setRecentItems(suggestions);
                if (callback != null) {
                    callback.onSuggestionsReady(keyword, suggestions, true);
                }
            }
        });
    }

    /**
     * Forwards the param to whatever cloudService currently holds, so a subclass that swaps
     * cloudService has to do so before setContext is called.
     */
    public void setContext(SuggestionParam context) {
        this.context = context;
        this.cloudService.setSuggestionConfig(context);
    }

}
