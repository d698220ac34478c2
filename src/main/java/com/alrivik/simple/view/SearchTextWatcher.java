/*
 * Restyles the editor's controls after every text change. The clear button is visible, and the
 * action button is enabled, fully coloured and shadowed, only while the field holds text.
 */
package com.alrivik.simple.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

class SearchTextWatcher implements TextWatcher {

    final SimpleSearchEditor editor;

    SearchTextWatcher(SimpleSearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty treats both null and zero length as empty, so text made only of spaces
        // counts as text here and keeps the button enabled, although submitSearch still rejects
        // it.
        boolean hasText = !TextUtils.isEmpty(s);
        int clearVisibility = hasText ? View.VISIBLE : View.GONE;
        editor.clearButton.setVisibility(clearVisibility);

        hasText = !TextUtils.isEmpty(s);
        editor.actionShadow.setEnabled(hasText);
        int textColor = hasText ? ResourceUtil.getColorWithAlpha("Button_Blue", 1f) : ResourceUtil.getColorWithAlpha("Button_Blue", 0.25f);
        int shadowColor = hasText ? Color.parseColor("#40213883") : 0;
        editor.actionShadow.setLayoutBackgroundColor(textColor);
        editor.actionShadow.setShadowColor(shadowColor);
        // The icon is dimmed to 25% opacity only when the field is empty and dark mode is on; in
        // every other case it stays fully opaque.
        if (!hasText && ResourceUtil.isDarkMode()) {
            editor.actionIcon.setAlpha(0.25f);
        } else {
            editor.actionIcon.setAlpha(1f);
        }
    }
}
