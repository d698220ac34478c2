/*
 * View contract exposing the current input text and a switch into voice mode.
 */
package com.alrivik.feature.searchpage.searchbar;

import presenter.PresenterAware;

public interface SearchBarView extends PresenterAware {
    String getInputText();

    void switchVoiceMode(Boolean hideInputButton, Boolean focus);
}
