/*
 * Module service that must return a non-null BaseWebLoadingView for a given Context and
 * oldIsAttach flag.
 */
package com.uc.compass.export.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.uc.compass.export.view.BaseWebLoadingView;

public interface IWebLoadingViewService extends IModuleService {
    @NonNull BaseWebLoadingView createLoadingView(@NonNull Context context, boolean oldIsAttach);
}
