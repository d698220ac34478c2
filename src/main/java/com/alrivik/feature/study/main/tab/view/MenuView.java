/*
 * Menu view contract: supplies its root View and receives scan step clip callbacks.
 */
package com.alrivik.feature.study.main.tab.view;

import android.view.View;

import androidx.annotation.NonNull;

import app.scan.step.ScanStepClipListener;

public interface MenuView extends ScanStepClipListener {
    @NonNull
    View getView();
}
