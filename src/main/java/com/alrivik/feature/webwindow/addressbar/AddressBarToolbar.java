package com.alrivik.feature.webwindow.addressbar;

import android.view.View;
import android.widget.TextView;

import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;

/**
 * One style of the address bar's row (search box, url with back/home, voice ...): the buttons the
 * address bar wires, its url text and the hooks for theme, mode and transition changes. The
 * optional hooks do nothing unless a style needs them.
 */
public interface AddressBarToolbar {
    View getContentView();

    View getHomeBtn();

    View getBackBtn();

    View getUrlContainer();

    TextView getUrlText();

    View getMenuBtn();

    View getMultiWindowBtn();

    View getVoiceBtn();

    int getStackCount();

    View getLoadingBtn();

    View getStopBtn();

    View getToolboxBtn();

    View getQuarkAiBtn();

    void setUrlTextVisibility(int visibility);

    default void onThemeChanged() {
    }

    default void setStackCount(int count) {
    }

    default void setClickListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
    }

    default void onVoiceAutoChanged(boolean voiceAuto) {
    }

    default void onModeChanged(boolean isIncognitoTheme) {
    }

    default void onTopInsetChanged(int top) {
    }

    default void onTextChanged(String oldText, String newText) {
    }

    default void onStateReset() {
    }

    default void onRelease() {
    }

    default void setEditing(boolean editing) {
    }

    default void applyTransition(float fraction, float reverseScale, int defaultViewHeight, int urlButtonTranslationDirection) {
    }

    default ToolBarMirrorWrapper getMirror() {
        return null;
    }

    default void setOutMirror(ToolBarMirrorWrapper outMirror) {
    }

    default void updateForUrl(String title, String url) {
        TextView text = getUrlText();
        if (text != null) {
            text.setText(title != null && !title.isEmpty() ? title : url);
        }
    }

    default void refreshDeepThinkType() {
    }

    default void onLoadingStateChanged(boolean isLoading) {
        if (getLoadingBtn() != null) getLoadingBtn().setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (getStopBtn() != null) getStopBtn().setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    default void onDarkModeChanged(boolean isDarkMode) {
    }

    default void onSkinChanged(boolean changed) {
    }

    default void animateMultiWindowJump() {
    }

    default void applyTransitionProgress(float transitionProgress, float menuScale, int menuHeight, int urlHeight) {
    }

    default void onVoiceStateReset() {
    }

    default void setSearchHints(String searchHint, String voiceHint) {
    }
}
