package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;

import com.alrivik.feature.velvalio.VelvaLioView;

import app.context2.Logger2;
import app.velvalio.VelvaLioStrategy;
import presenter.BasePresenter;

/**
 * Search page view over the shared input enhance view. It exposes the current strategy and the URL
 * strategy through SearchVelvaLioViewInterface.
 */
public class SearchVelvaLioView extends VelvaLioView implements SearchVelvaLioViewInterface {

    public SearchVelvaLioView(Context context) {
        super(context);
    }

    @Override // com.alrivik.feature.searchpage.velvalio.SearchVelvaLioViewInterface
    public VelvaLioStrategy getCurState() {
        return this.getCurrentState();
    }

    @Override // com.alrivik.feature.searchpage.velvalio.SearchVelvaLioViewInterface
    public boolean isCurrentCorrectState() {
        // Only the URL, association and vertical search strategies count as correct. Any other
        // current strategy gives false.
        return getCurrentState() == mUrlStrategy || getCurrentState() == mAssociationStrategy
                || getCurrentState() == mVerticalSearchStrategy;
    }

    @Override // presenter.PresenterAware
    public void setPresenter(BasePresenter basePresenter) {
        Logger2.attach(basePresenter);
        // The presenter is always attached, but logging is enabled only for an
        // VelvaLioPresenter.
        Logger2.setEnabled(basePresenter instanceof VelvaLioPresenter);
    }

    @Override // com.alrivik.feature.searchpage.velvalio.SearchVelvaLioViewInterface
    public void setUrlState(int urlState) {
        setStrategy(mUrlStrategy, urlState);
    }
}
