/*
 * Gives debug-panel activities a FragmentActivity base whose navigation methods are all empty, so
 * back presses are swallowed and showContent opens nothing.
 */
package com.uc.utest.pikachukit.ui.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";

    public void doBack(BaseFragment fragment) {
    }

    @Override
    public void onBackPressed() {
    }

    public void showContent(Class<? extends BaseFragment> fragment) {
    }

    public void showContent(Class<? extends BaseFragment> fragment, Bundle bundle) {
    }
}
