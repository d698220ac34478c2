/*
 * Coordinates the suggestion panel with the search page: it registers itself as the view's
 * presenter and scroll listener and owns a PaaSuggestionPresenter on the same view. Page state
 * callbacks recompute in changeViewState2 whether the panel should be visible and whether params
 * are compact, and some also call sendRequestIfNeeded2 for a single typed request. The expected
 * order is setSuggestionParams, then attachSuggestionParams to hand those params to the inner
 * presenter, its adapter and services and activate it, and finally release to detach and reset.
 */
package com.alrivik.feature.searchpage.associate;

import android.text.TextUtils;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import app.ai.search.GuidePresenter;
import app.ai.search.SearchPageModel;
import pelreto.PelreTo;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.searchpage.model.suggestion.PaaSuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionCallbackMarker;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.SystemUtil;
import logging.Logger2;
import message.EventDispatcher;
import message.MessageIds;

public class SearchAssociatePresenter implements AssociateActionListener, GuidePresenter {
    private AssociateView associateView;
    /**
     * True until the first show, which always uses the animated call; release sets it again.
     */
    private boolean firstShowPending = true;
    private final PaaSuggestionPresenter paaPresenter;
    private SearchPage searchPage;
    private SuggestionParam suggestionParams;
    private boolean keyboardHideOnScroll = false;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            SearchAssociatePresenter.handleScrollState(SearchAssociatePresenter.this, absListView, i);
        }
    };
    /**
     * Limits sendRequestIfNeeded2 to one request until release resets it.
     */
    private boolean requestSent = false;

    public SearchAssociatePresenter(AssociateView associateView, SearchPage searchPage) {
        this.associateView = associateView;
        this.searchPage = searchPage;
        this.paaPresenter = new PaaSuggestionPresenter(associateView);
        if (associateView != null) {
            associateView.setPresenter(this);
            associateView.setOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Hides the keyboard once the list leaves the idle scroll state 0, and only while
     * keyboardHideOnScroll is on.
     */
    static void handleScrollState(SearchAssociatePresenter presenter, AbsListView absListView, int i) {
        if (absListView == null || i == 0 || !presenter.keyboardHideOnScroll) {
            return;
        }
        SystemUtil.hideInputMethod(absListView.getContext(), absListView);
    }

    private void sendRequestIfNeeded2() {
        SearchPageModel searchPageModel = SearchPageModel.INSTANCE;
        // Requests only for a non-empty bar in AI search state without the AI panel, with the
        // wrapper at visibility 0 and no earlier request; requestSent is set before the request
        // goes out.
        if (!searchPageModel.isSearchBarEmpty() && !searchPageModel.isAiPanelState() && searchPageModel.isAiSearchState() && !this.requestSent && ((SearchAssociateWrapperView) this.associateView).getVisibility() == 0) {
            this.requestSent = true;
            Logger2.log("SearchAssociatePresente", "sendRequestIfNeeded() called");
            requestSuggestions(searchPageModel.getSearchText());
        }
    }

    @Override
    public void onInputHistoryFoldChanged(boolean z) {
    }

    @Override
    public void onHintChanged(@NonNull String str) {
    }

    @Override
    public void onSearchTextChanged(@NonNull String str) {
        changeViewState2();
    }

    @Override
    public void onTabChanged(int i) {
    }

    @Override
    public void openFeedback() {
        // The feedback address is read from PelreTo with a built-in default; an empty value opens
        // nothing, otherwise a web window is requested through EventDispatcher.
        String b2 = PelreTo.getString("cms_sug_feedback_url", "https://support.example/wap/feedback/index#/feedback");
        if (TextUtils.isEmpty(b2)) {
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = b2;
        webWindowParams.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }

    @Override
    public void onAiPanelStateChanged(boolean z) {
        changeViewState2();
    }

    @Override
    public void onAttachmentChanged(boolean z, @NonNull String str) {
    }

    @Override
    public void onFileListVisibilityChanged(boolean z) {
        changeViewState2();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean z) {
    }

    public void changeViewState2() {
        boolean z;
        // Visibility 0 counts as currently showing; the wanted state is compared with it below.
        boolean z2 = ((SearchAssociateWrapperView) this.associateView).getVisibility() == 0;
        SearchPageModel searchPageModel = SearchPageModel.INSTANCE;
        boolean q = searchPageModel.isAskingMode();
        // Asking mode shows the panel unless the AI panel is open or the action is AI_PIC, AI_DOC,
        // SEARCH_PIC or AI_VIDEO; other modes need non-empty text, AI search state, no AI panel
        // and no file list.
        if (q) {
            if (!searchPageModel.isAiPanelState()) {
                SearchAction f = searchPageModel.getSearchAction();
                z = f != SearchAction.AI_PIC && f != SearchAction.AI_DOC && f != SearchAction.SEARCH_PIC && f != SearchAction.AI_VIDEO;
            } else {
                z = false;
            }
        } else {
            z = !searchPageModel.isSearchBarEmpty() && searchPageModel.isAiSearchState() && !searchPageModel.isAiPanelState() && !searchPageModel.isFileListVisible();
        }
        // Compact is updated before the early return so it tracks page state even when visibility
        // is unchanged; in asking mode it also needs non-empty search bar text, and
        // PaaSuggestionPresenter uses it to decide whether typed text is requested.
        SuggestionParam suggestionParam = this.suggestionParams;
        if (suggestionParam != null) {
            if (q) {
                suggestionParam.setCompact(!TextUtils.isEmpty(this.searchPage.getSearchBar().getSearchText()) && searchPageModel.isAiSearchState());
            } else {
                suggestionParam.setCompact(searchPageModel.isAiSearchState());
            }
        }
        if (z == z2) {
            return;
        }
        Logger2.log("SearchAssociatePresente", "changeViewState() called visible: " + z + ", onShowing: " + z2 + ", isAskingMode: " + q + ", isAiSearchState: " + searchPageModel.isAiSearchState() + ", isAiPanelState: " + searchPageModel.isAiPanelState() + ", isInputHistoryFold: " + searchPageModel.isInputHistoryFold() + ", isFileListVisible: " + searchPageModel.isFileListVisible() + ", isSearchBarEmpty: " + searchPageModel.isSearchBarEmpty());
        PaaSuggestionPresenter paaSuggestionPresenter = this.paaPresenter;
        if (z) {
            // The first show and every show outside asking mode pass true and 200L to
            // showAssociate; later asking-mode shows pass false and 0L.
            if (!q || this.firstShowPending) {
                ((SearchAssociateWrapperView) paaSuggestionPresenter.associateView).showAssociate(true, 200L);
            } else {
                ((SearchAssociateWrapperView) paaSuggestionPresenter.associateView).showAssociate(false, 0L);
            }
            this.firstShowPending = false;
            return;
        }
        paaSuggestionPresenter.hideAssociate();
    }

    @Override
    public void onPageModeChanged(@NonNull PageMode pageMode) {
    }

    /**
     * Params must reach the presenter, adapter and both services before onActive, which reads
     * suggestionParam to build the PAA request; sendRequestIfNeeded2 then covers a page already in
     * AI search state.
     */
    public void attachSuggestionParams() {
        SuggestionParam suggestionParam = this.suggestionParams;
        PaaSuggestionPresenter paaSuggestionPresenter = this.paaPresenter;
        paaSuggestionPresenter.suggestionParam = suggestionParam;
        paaSuggestionPresenter.getAdapter().setDataSource(suggestionParam);
        SuggestionCallbackMarker suggestionCallbackMarker = paaSuggestionPresenter.suggestionService;
        if (suggestionCallbackMarker != null) {
            ((PaaSuggestionServiceImpl) suggestionCallbackMarker).setContext(suggestionParam);
        }
        paaSuggestionPresenter.paaSuggestionService.setContext(suggestionParam);
        paaSuggestionPresenter.onActive();
        sendRequestIfNeeded2();
    }

    public void setKeyboardHideOnScroll(boolean z) {
        this.keyboardHideOnScroll = z;
    }

    @Override
    public void onAiModelChanged(@NonNull AiSearchModelConfig.AiModelItem aiModelItem) {
        changeViewState2();
        sendRequestIfNeeded2();
    }

    @Override
    public void onSearchActionChanged(@NonNull SearchAction searchAction) {
        changeViewState2();
    }

    @Override
    public void onAiSearchStateChanged(boolean z) {
        changeViewState2();
        sendRequestIfNeeded2();
    }

    @Override
    public void onSearchBarFocusChanged(boolean z) {
    }

    public void setSuggestionParams(SuggestionParam suggestionParam) {
        this.suggestionParams = suggestionParam;
    }

    /**
     * The first flag sets cloud suggestions and the second history; without params nothing
     * changes.
     */
    public void updateSuggestionFlags(boolean z, boolean z2) {
        SuggestionParam suggestionParam = this.suggestionParams;
        if (suggestionParam == null) {
            return;
        }
        suggestionParam.setCloudEnabled(z);
        this.suggestionParams.setHistoryEnabled(z2);
    }

    @Override
    public void onTextInserted(@NonNull String str, boolean z) {
    }

    /**
     * Goes straight to the inner presenter's text handling, without the requestSent guard.
     */
    public void requestSuggestions(CharSequence charSequence) {
        this.paaPresenter.onSearchTextChanged(charSequence);
    }

    /**
     * onLeave clears the list and hides the panel while params are still attached; params are then
     * detached from presenter, adapter and both services, and firstShowPending and requestSent are
     * reset so the next attach behaves like the first.
     */
    public void release() {
        this.suggestionParams = null;
        this.firstShowPending = true;
        this.requestSent = false;
        PaaSuggestionPresenter paaSuggestionPresenter = this.paaPresenter;
        paaSuggestionPresenter.onLeave();
        paaSuggestionPresenter.suggestionParam = null;
        paaSuggestionPresenter.getAdapter().setDataSource(null);
        SuggestionCallbackMarker suggestionCallbackMarker = paaSuggestionPresenter.suggestionService;
        if (suggestionCallbackMarker != null) {
            ((PaaSuggestionServiceImpl) suggestionCallbackMarker).setContext(null);
        }
        paaSuggestionPresenter.paaSuggestionService.setContext(null);
        SearchPageModel.INSTANCE.setAssociateVisible(false);
    }

    @Override
    public void onAssociateHidden() {
        this.paaPresenter.getClass();
    }
}
