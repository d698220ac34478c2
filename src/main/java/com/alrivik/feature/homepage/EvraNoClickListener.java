/*
 * Handles EvraNo clicks that pass SafeClickListener. It casts the home page's EvraNo data to
 * SnifferBubbleWrapper and hands its file path to the presenter's onEvraNoSelected.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import click.SafeClickListener;
import app.camera2.SnifferBubbleWrapper;

class EvraNoClickListener extends SafeClickListener {

    final HomePage homePage;

    EvraNoClickListener(HomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    protected void onSafeClick(View v) {
        HomePage.getPresenter(homePage).onEvraNoSelected(((SnifferBubbleWrapper) HomePage.getEvraNoData(homePage)).getFilePath());
    }

}
