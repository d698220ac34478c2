/*
 * Provides a Fragment base whose helpers do nothing. findViewById returns null, onRequestLayout
 * returns 0, the showContent methods are empty, and the overridden onViewCreated does not call the
 * superclass.
 */
package com.uc.utest.pikachukit.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Returns null for every id, so a view lookup through this method never yields a view from the
     * layout.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return null;
    }

    public void finish() {
    }

    @LayoutRes
    protected int onRequestLayout() {
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public void showContent(Class<? extends BaseFragment> fragment) {
    }

    public void showContent(Class<? extends BaseFragment> fragment, Bundle bundle) {
    }
}
