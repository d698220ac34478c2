/*
 * View that is told the phone number an SMS code was sent to.
 */
package com.alrivik.feature.personal.auth;

import presenter.PresenterAware;

public interface AuthView extends PresenterAware {
    void onSmsCodeSent(String phone);

}
