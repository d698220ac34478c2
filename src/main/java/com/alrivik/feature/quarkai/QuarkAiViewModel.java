/*
 * Holds the LiveData shared by the AI home window and its host. State values cover the feature
 * list, the title config, and whether quarkman is enabled and open. Event channels cover exit,
 * login-bind, deeplink and search query, and the host subscribes to them. Getters return the live
 * objects themselves, so any holder can both set and observe them.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;

import java.util.List;

public class QuarkAiViewModel {
    /**
     * A Void payload carries no data; WindowExitObserver and LoginBindObserver ignore the value
     * and react only to its being set.
     */
    private final MutableLiveData<Void> windowExitEvent = new MutableLiveData<>();
    private final MutableLiveData<Void> loginBindEvent = new MutableLiveData<>();
    private final MutableLiveData<List<QuarkAiListCmsData>> listData = new MutableLiveData<>();
    private final MutableLiveData<String> deeplinkEvent = new MutableLiveData<>();
    /**
     * Starts as true; the host constructor overwrites it from CMS config.
     */
    private final MutableLiveData<Boolean> quarkmanEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<QuarkAiTitleConfigCmsData> titleConfig = new MutableLiveData<>();
    private final MutableLiveData<String> searchQueryEvent = new MutableLiveData<>();
    /**
     * Starts as false. handleBindResult sets it true on code 0, and the exit handler sets it back
     * to false before any window close.
     */
    private final MutableLiveData<Boolean> quarkmanOpen = new MutableLiveData<>(false);

    public MutableLiveData<Void> getWindowExitEvent() {
        return windowExitEvent;
    }

    public MutableLiveData<Boolean> getQuarkmanEnabled() {
        return quarkmanEnabled;
    }

    public MutableLiveData<String> getSearchQueryEvent() {
        return searchQueryEvent;
    }

    public MutableLiveData<String> getDeeplinkEvent() {
        return deeplinkEvent;
    }

    public MutableLiveData<List<QuarkAiListCmsData>> getListData() {
        return listData;
    }

    public MutableLiveData<Void> getLoginBindEvent() {
        return loginBindEvent;
    }

    public MutableLiveData<Boolean> getQuarkmanOpen() {
        return quarkmanOpen;
    }

    public MutableLiveData<QuarkAiTitleConfigCmsData> getTitleConfig() {
        return titleConfig;
    }
}
