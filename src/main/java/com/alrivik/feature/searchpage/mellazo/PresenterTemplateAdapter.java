/*
 * Template adapter that asks its QkEvoMellaZoPresenter to refresh icon animations whenever
 * onTemplatesChanged fires in the parent adapter.
 */
package com.alrivik.feature.searchpage.mellazo;

class PresenterTemplateAdapter extends QkEvoMellaZoTemplateAdapter {
    final QkEvoMellaZoPresenter presenter;

    PresenterTemplateAdapter(QkEvoMellaZoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoTemplateAdapter
    protected void onTemplatesChanged() {
        QkEvoMellaZoPresenter.refreshIconAnimation(this.presenter);
    }
}
