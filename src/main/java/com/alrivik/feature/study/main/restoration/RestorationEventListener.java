/*
 * Event listener that forwards a payment-success event to the presenter's pay-retry handler and
 * ignores every other event type and its data.
 */
package com.alrivik.feature.study.main.restoration;

import event.NotificationIds;

import event.EventListener2;

class RestorationEventListener implements EventListener2 {
    final RestorationResultPresenter presenter;

    RestorationEventListener(RestorationResultPresenter instance) {
        this.presenter = instance;
    }

    @Override
    public void onEvent(int eventType, Object eventData) {
        if (eventType == NotificationIds.PAY_SUCCESS) {
            RestorationResultPresenter.onPayRetry(this.presenter);
        }
    }
}
