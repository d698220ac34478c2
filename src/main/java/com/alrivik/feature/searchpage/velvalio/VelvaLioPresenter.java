package com.alrivik.feature.searchpage.velvalio;

import presenter.BasePresenter;

// Marker for presenters accepted by SearchVelvaLioView
interface VelvaLioPresenter extends BasePresenter {
}
