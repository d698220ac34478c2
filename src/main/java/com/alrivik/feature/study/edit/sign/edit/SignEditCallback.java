/*
 * Contract the sign edit window uses to drive its controller: add one sign item, refresh, load the
 * page data asynchronously through a callback, and attach the edit panel.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.utils.ValueCallback2;

public interface SignEditCallback {

    boolean addSignItem(@NonNull SignItem item);

    void refresh();

    void loadPages(int pageIndex, ValueCallback2<SignEditData> editDataCallback);

    void bindEditLayer(@NonNull SignEditPanel signEditPanel);
}
