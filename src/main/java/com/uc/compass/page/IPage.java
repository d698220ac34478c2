/*
 * Basic page contract: a non-null view, its URL and back-event handling, plus lifecycle callbacks
 * inherited from ICompassLifecycleListener.
 */
package com.uc.compass.page;

import android.view.View;

import androidx.annotation.NonNull;

import com.uc.compass.page.lifecycle.ICompassLifecycleListener;

public interface IPage extends ICompassLifecycleListener {

    @NonNull
    View getView();

    String getUrl();

    void onHandleBackEvent();

    boolean onBackPressed();
}
