/*
 * Drives the suggestion panel in two modes: PAA mode, where onActive derives a title and page
 * context from suggestionParam and requests suggestions for it through paaSuggestionService, and
 * typed mode, where onSearchTextChanged sends the current text through suggestionService. Both
 * paths deliver to the inherited callback, which calls updateSuggestions; that stores the list,
 * remembers the first PAA list in cachedSuggestions and posts an AssociateUpdateTask to refresh
 * the adapter. paaMode decides which results are accepted and whether they are reordered. onLeave
 * undoes onActive by dropping the cache and layout listener, clearing the list and hiding the
 * panel.
 */
package com.alrivik.feature.searchpage.associate;

import android.text.TextUtils;
import android.view.View;

import app.ai.search.SearchPageModel;
import pelreto.PelreTo;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.searchpage.cms.SearchFeatureConfig;
import com.alrivik.feature.searchpage.model.suggestion.PaaSuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import feedcache.ApiRegistry;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import app.oblabex.info.OblaBexInfo;
import app.oblabex.info.SgiGroup;
import app.oblabex.info.SgiPage;
import app.oblabex.info.SgiSection;
import gallatra.stat.GallaTraTimer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PaaSuggestionPresenter extends AssociatePresenterBase {
    /**
     * First PAA result list, restored when the text empties again in asking mode; null before the
     * first PAA result and after onLeave.
     */
    private List<SuggestionItem> cachedSuggestions;
    /**
     * Added at most once per activation in onActive and removed in onLeave.
     */
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Serves the PAA request from onActive, separately from the inherited suggestionService used
     * for typed text.
     */
    final PaaSuggestionServiceImpl paaSuggestionService = new PaaSuggestionServiceImpl();

    public PaaSuggestionPresenter(AssociateView associateView) {
        super(associateView);
    }

    /**
     * Static read access to cachedSuggestions; returns null before any PAA result or after
     * onLeave.
     */
    static List getCachedSuggestions(PaaSuggestionPresenter presenter) {
        return presenter.cachedSuggestions;
    }

    /**
     * Empties the list in place, so while suggestions is the same object as cachedSuggestions the
     * cache is emptied too; a null list leaves the view and feedback entry untouched.
     */
    private void clearSuggestions() {
        List<SuggestionItem> list = this.suggestions;
        if (list != null) {
            list.clear();
            ((SearchAssociateWrapperView) this.associateView).hideFeedbackEntry();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        SearchPageModel searchPageModel = SearchPageModel.INSTANCE;
        // With this preference off, activation only hands a WelleVex2CollapseClickListener to
        // ThreadManager.execute and sends no PAA request.
        if (!PrefsUtil.getBoolean("cms_search_page_querybar_switch", false)) {
            ThreadManager.execute(new WelleVex2CollapseClickListener(this));
            return;
        }
        // Holds the decoded title to query; it stays empty without modeParams, which leads to the
        // hideView branch below.
        String str = "";
        SuggestionParam suggestionParam = this.suggestionParam;
        if (suggestionParam != null) {
            Map<String, String> modeParams = suggestionParam.getModeParams();
            if (modeParams != null) {
                Map<String, String> extraParams = this.suggestionParam.getExtraParams();
                if (extraParams != null) {
                    // A missing url makes URLDecoder throw, which is swallowed and leaves str2
                    // null; a malformed encoding keeps the raw value.
                    String str2 = extraParams.get("url");
                    try {
                        str2 = URLDecoder.decode(str2, "UTF-8");
                    } catch (Throwable unused) {
                    }
                    if (!TextUtils.isEmpty(str2)) {
                        // modality wins; frame_scene is read only when modality is absent or
                        // empty, and the chosen value is stored as mode_type.
                        String n = URLUtil.getParamFromUrl(str2, "modality");
                        if (TextUtils.isEmpty(n)) {
                            n = URLUtil.getParamFromUrl(str2, "frame_scene");
                        }
                        if (!TextUtils.isEmpty(n)) {
                            modeParams.put("mode_type", n);
                        }
                    }
                }
            }
        }
        SuggestionParam suggestionParam2 = this.suggestionParam;
        if (suggestionParam2 != null) {
            Map<String, String> modeParams2 = suggestionParam2.getModeParams();
            if (modeParams2 != null) {
                str = modeParams2.get("title");
                try {
                    str = URLDecoder.decode(str, "UTF-8");
                } catch (Throwable unused2) {
                }
            }
            SuggestionParam suggestionParam3 = this.suggestionParam;
            if (suggestionParam3 != null && (modeParams2 = suggestionParam3.getModeParams()) != null) {
                // Removing web_view_id means a later onActive with the same params no longer finds
                // it; a missing or non-numeric value leaves the id at -1 for the feed lookup.
                String remove = modeParams2.remove("web_view_id");
                int i = -1;
                try {
                    i = Integer.parseInt(remove);
                } catch (Throwable unused3) {
                }
                OblaBexInfo feedInfo = ApiRegistry.getInstance().getFeedInfo(i);
                if (feedInfo != null) {
                    SgiPage info = feedInfo.getInfo();
                    if (info != null) {
                        modeParams2.put("page_id", info.getName());
                        List<SgiGroup> children = info.getChildren();
                        if (children != null && !children.isEmpty()) {
                            SgiGroup sgiGroup = children.get(children.size() - 1);
                            if (sgiGroup != null) {
                                List<SgiSection> items = sgiGroup.getItems();
                                if (items != null && !items.isEmpty()) {
                                    SgiSection sgiSection = items.get(items.size() - 1);
                                    if (sgiSection != null) {
                                        String queryText = sgiSection.getExtra();
                                        String hid = sgiSection.getTag();
                                        ULog.e("PaaSuggestionPresenter", "updateFeedInfo searchText = " + str + ", getQueryText =" + queryText + ", hid = " + hid);
                                        // search_hid is added only when the title equals the last
                                        // section's extra text, e.g. title foo with extra foo
                                        // stores that section's tag; any mismatch leaves it unset.
                                        if (!TextUtils.isEmpty(str)) {
                                            if (str.equals(queryText)) {
                                                modeParams2.put("search_hid", hid);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty title ends activation with the content hidden and no request sent.
        if (TextUtils.isEmpty(str)) {
            hideView();
            return;
        }
        // paaMode is set before the request so the callback accepts the PAA result whatever
        // queryText holds.
        if (canRequest()) {
            SuggestionParam suggestionParam4 = this.suggestionParam;
            if (suggestionParam4 != null) {
                suggestionParam4.setInputSearch(true);
            }
            this.paaMode = true;
            ((SearchAssociateWrapperView) this.associateView).hideFeedbackEntry();
            this.paaSuggestionService.setContext(this.suggestionParam);
            AssociateView associateView = this.associateView;
            // The null check stops repeated activations from stacking listeners; a view that is
            // not a View gets none.
            if ((associateView instanceof View) && this.layoutChangeListener == null) {
                View view = (View) associateView;
                WelleVex2LayoutObserver welleVex2LayoutObserver = new WelleVex2LayoutObserver(this, view);
                this.layoutChangeListener = welleVex2LayoutObserver;
                view.addOnLayoutChangeListener(welleVex2LayoutObserver);
            }
            this.paaSuggestionService.startSuggest(str, this.suggestionCallback);
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Clearing paaMode and the cache first means the next activation caches a fresh PAA list.
        this.paaMode = false;
        this.cachedSuggestions = null;
        AssociateView associateView = this.associateView;
        if (associateView instanceof View) {
            ((View) associateView).removeOnLayoutChangeListener(this.layoutChangeListener);
        }
        this.layoutChangeListener = null;
        ULog.e("PaaSuggestionPresenter", "onLeave");
        clearSuggestions();
        hideAssociate();
    }

    @Override
    public void hideAssociate() {
        ULog.e("PaaSuggestionPresenter", "hide Associate");
        // With params attached only the views are hidden and the list is kept; without params the
        // list is cleared as well. Either way the wrapper is hidden and SearchPageModel told only
        // if it was not already at visibility 8.
        if (this.suggestionParam != null) {
            hideView();
            SearchAssociateWrapperView searchAssociateWrapperView = (SearchAssociateWrapperView) this.associateView;
            if (searchAssociateWrapperView.getVisibility() != 8) {
                searchAssociateWrapperView.hideFeedbackEntry();
                searchAssociateWrapperView.setVisibility(8);
                SearchPageModel.INSTANCE.setAssociateVisible(false);
                return;
            }
            return;
        }
        hideView();
        SearchAssociateWrapperView searchAssociateWrapperView2 = (SearchAssociateWrapperView) this.associateView;
        if (searchAssociateWrapperView2.getVisibility() != 8) {
            searchAssociateWrapperView2.hideFeedbackEntry();
            searchAssociateWrapperView2.setVisibility(8);
            SearchPageModel.INSTANCE.setAssociateVisible(false);
        }
        clearSuggestions();
    }

    @Override
    protected void updateSuggestions(List<SuggestionItem> list) {
        if (list == null) {
            return;
        }
        if (!this.paaMode && TextUtils.isEmpty(this.queryText)) {
            return;
        }
        // After the first PAA result, suggestions and cachedSuggestions are the same object, so
        // later PAA results are ignored until a typed result replaces the list.
        if (this.paaMode) {
            List<SuggestionItem> list2 = this.suggestions;
            if (list2 != null && list2 == this.cachedSuggestions) {
                return;
            }
        }
        if (this.paaMode) {
            this.suggestions = list;
        } else {
            // With history display off, bookmark, history and input-history items are filtered
            // into a new list.
            if (SettingsManager.getInstance().getBoolean("search_show_history", true)) {
                this.suggestions = list;
            } else {
                ArrayList<SuggestionItem> arrayList = new ArrayList<>();
                for (SuggestionItem suggestionItem : list) {
                    SuggestionSourceItem.SourceType sourceType = suggestionItem.sourceType;
                    if (sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK && sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY && sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY) {
                        arrayList.add(suggestionItem);
                    }
                }
                this.suggestions = arrayList;
            }
            List<SuggestionItem> list3 = this.suggestions;
            if (list3 != null) {
                // Typed lists are reversed in place, which reverses the caller's own list when
                // history is shown; PAA lists keep their order.
                Collections.reverse(list3);
            }
        }
        if (this.paaMode && this.cachedSuggestions == null) {
            this.cachedSuggestions = list;
        }
        // The task receives the feedback flag and paaMode, so a PAA list never shows the feedback
        // entry.
        ThreadManager.post(2, new AssociateUpdateTask(this, SearchFeatureConfig.getInstance().isEvoSugFeedbackEnabled(), this.paaMode));
    }

    public void onSearchTextChanged(CharSequence charSequence) {
        int i;
        if (charSequence != null) {
            String charSequence2 = charSequence.toString();
            getAdapter().setKeyword(charSequence2);
        }
        // Picks one action: 1 requests typed suggestions for non-empty text with compact params; 3
        // hides the panel for other non-empty text, except when params exist with paaMode and AI
        // pro mode on; 2 restores the cached PAA list for empty text in asking mode outside PAA
        // mode; 0 clears for other empty text outside PAA mode; -1 does nothing.
        if (!TextUtils.isEmpty(charSequence)) {
            SuggestionParam suggestionParam = this.suggestionParam;
            boolean z2 = !TextUtils.isEmpty(charSequence) && suggestionParam != null && suggestionParam.isCompact();
            if (z2) {
                i = 1;
            } else if (this.suggestionParam == null || ((!this.paaMode || !this.suggestionParam.isAiProMode()) && !this.suggestionParam.isCompact())) {
                i = 3;
            } else {
                i = -1;
            }
        } else {
            List<SuggestionItem> list = this.cachedSuggestions;
            boolean z3 = list != null && !list.isEmpty() && !this.paaMode && TextUtils.isEmpty(charSequence) && SearchPageModel.INSTANCE.isAskingMode();
            if (z3) {
                i = 2;
            } else if (TextUtils.isEmpty(charSequence) && !this.paaMode) {
                i = 0;
            } else {
                i = -1;
            }
        }
        if (i == 0) {
            clearSuggestions();
        } else if (i == 1) {
            this.paaMode = false;
            hideView();
            // The request is skipped when the text equals queryText, the list is non-empty,
            // canRequest() is false and the shake-fix switch is on; otherwise the scene is
            // rewritten from search to normal or from url_paa to url before requesting.
            boolean z4 = TextUtils.equals(this.queryText, charSequence.toString()) && this.suggestions != null && !this.suggestions.isEmpty() && !canRequest() && PelreTo.getBoolean("cms_search_associate_shake_fix_enable", true);
            if (!z4) {
                if (this.suggestionParam != null) {
                    ULog.e("SuggestionPresenter", "replaceSceneParam");
                    Map<String, String> extraParams = this.suggestionParam.getExtraParams();
                    if (extraParams != null) {
                        String str = extraParams.get("scene");
                        if ("search".equals(str)) {
                            extraParams.put("scene", "normal");
                        }
                        if ("url_paa".equals(str)) {
                            extraParams.put("scene", "url");
                        }
                    }
                }
                this.queryText = charSequence.toString();
                SuggestionParam suggestionParam2 = this.suggestionParam;
                if (suggestionParam2 != null) {
                    suggestionParam2.setInputSearch(false);
                }
                ((PaaSuggestionServiceImpl) this.suggestionService).setContext(this.suggestionParam);
                ((SuggestionServiceImpl) this.suggestionService).startSuggest(charSequence.toString(), this.suggestionCallback);
                GallaTraTimer.startTracking(charSequence.toString());
            }
        } else if (i == 2) {
            // PAA mode is re-entered before updateSuggestions so the cached list passes its gate;
            // if suggestions already is the cached list the update returns early and no adapter
            // refresh is posted.
            this.paaMode = true;
            ((SearchAssociateWrapperView) this.associateView).hideFeedbackEntry();
            SuggestionParam suggestionParam3 = this.suggestionParam;
            if (suggestionParam3 != null) {
                suggestionParam3.setInputSearch(true);
            }
            updateSuggestions(this.cachedSuggestions);
            List<SuggestionItem> list2 = this.cachedSuggestions;
            if (list2 != null && !list2.isEmpty()) {
                showView();
            }
            ((SearchAssociateWrapperView) this.associateView).showAssociate(true, 200L);
        } else if (i == 3) {
            // The wrapper is hidden and SearchPageModel told only when it is not already at
            // visibility 8.
            SearchAssociateWrapperView searchAssociateWrapperView = (SearchAssociateWrapperView) this.associateView;
            if (searchAssociateWrapperView.getVisibility() != 8) {
                searchAssociateWrapperView.hideFeedbackEntry();
                searchAssociateWrapperView.setVisibility(8);
                SearchPageModel.INSTANCE.setAssociateVisible(false);
            }
        }
        // queryText follows every non-null input, empty text included, after the chosen action has
        // used the old value.
        if (charSequence != null) {
            this.queryText = charSequence.toString();
        }
    }
}
