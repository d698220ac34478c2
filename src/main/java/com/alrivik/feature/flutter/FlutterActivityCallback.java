/*
 * Declares what a presenter hosting Flutter must handle: presenter and theme-change callbacks,
 * back navigation, activity results, notifications, pause, resume and stop, and fullscreen
 * toggling.
 */
package com.alrivik.feature.flutter;

import android.content.Intent;
import android.os.Message;

import presenter.BasePresenter;
import com.alrivik.ui.prodialog.ThemeChangeListener;

public interface FlutterActivityCallback extends BasePresenter, ThemeChangeListener {

    boolean canGoBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNotification(int id, Message event);

    void onPause();

    void onResume();

    void onStop();

    void setFullscreen(boolean isFullscreen);
}
