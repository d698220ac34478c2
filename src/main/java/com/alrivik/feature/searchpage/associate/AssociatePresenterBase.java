/*
 * Holds the current suggestion list and the callback that accepts suggestion results, applies them
 * through updateSuggestions and reports display statistics. The constructor installs a
 * SuggestionServiceImpl as suggestionService, and the callback reads queryText and paaMode to
 * decide whether a result still applies. showView and hideView toggle the wrapper's content area,
 * and showView also copies the first suggestion's extraText2 into the title view. The callback
 * casts this instance to PaaSuggestionPresenter and the view methods cast the view to
 * SearchAssociateWrapperView, so both must be of those types.
 */
package com.alrivik.feature.searchpage.associate;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ai.search.SearchPageModel;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionResultCallback;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;
import gallatra.stat.GallaTraTimer;

import java.util.List;

public class AssociatePresenterBase extends AssociatePresenterCore {
    protected List<SuggestionItem> suggestions;

    class QueryResultCallback implements SuggestionResultCallback {
        QueryResultCallback() {
        }

        @Override
        public void onSuggestionsReady(String str, @NonNull List<SuggestionItem> list, boolean z) {
            // A result is taken when its query is non-empty and equals the current queryText, or
            // whenever paaMode is set; && binds tighter than ||, so in PAA mode results for other
            // or empty queries are still applied.
            if (!TextUtils.isEmpty(str) && str.equals(AssociatePresenterBase.this.queryText) || ((PaaSuggestionPresenter) AssociatePresenterBase.this).paaMode) {
                AssociatePresenterBase.this.updateSuggestions(list);
                // Only results flagged by the third argument are reported to statistics and may
                // reveal the panel.
                if (!z) {
                    return;
                }
                SearchStatReporter.reportSugDisplay(str, list);
                GallaTraTimer.markPhase2(str);
                SearchStatReporter.reportTokenShow(list);
                PaaSuggestionPresenter paaSuggestionPresenter = (PaaSuggestionPresenter) AssociatePresenterBase.this;
                if (paaSuggestionPresenter.paaMode && list != null && !list.isEmpty() && SearchPageModel.INSTANCE.isAskingMode()) {
                    ((SearchAssociateWrapperView) paaSuggestionPresenter.associateView).showAssociate(false, 0L);
                }
            }
        }
    }

    protected SuggestionResultCallback suggestionCallback = new QueryResultCallback();

    public AssociatePresenterBase(AssociateView associateview) {
        super(associateview);
        this.suggestionService = new SuggestionServiceImpl();
    }

    protected void hideView() {
        AssociateView associateview = this.associateView;
        if (associateview == null) {
            return;
        }
        ((SearchAssociateWrapperView) associateview).setContentVisibility(8);
    }

    protected void showView() {
        AssociateView associateview = this.associateView;
        if (associateview == null) {
            return;
        }
        ((SearchAssociateWrapperView) associateview).setContentVisibility(0);
        // Expects suggestions to be non-null here; with an empty list the title keeps its previous
        // text.
        if (this.suggestions.isEmpty()) {
            return;
        }
        AssociateView associateview2 = this.associateView;
        if (associateview2 != null) {
            TextView associateTitle = associateview2.getAssociateTitle();
            if (associateTitle != null) {
                associateTitle.setText(this.suggestions.get(0).extraText2);
            }
        }
    }

    protected void updateSuggestions(List<SuggestionItem> list) {
        throw null;
    }
}
