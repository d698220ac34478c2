package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.setting.view.item.BooleanSettingItemView;
import com.alrivik.feature.setting.view.window.MainSettingWindow;
import com.alrivik.feature.setting.view.window.PrivacySettingWindow;
import com.bririlin.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import settings.SettingsManager;

/**
 * The settings deep link opens the main settings; its privacy entry opens the privacy page, where a tap on
 * "do not track" is kept and shows again when the page is opened anew (here by the privacy deep link).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsDeepLinkOpensSettingsAndASwitchIsKept() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        deepLink(activity, "setting", "setting");
        assertTrue(MessageRoutingTest.topWindow() instanceof MainSettingWindow);

        click(findText(root, activity.getString(R.string.common_privacy_setting)));
        assertTrue(MessageRoutingTest.topWindow() instanceof PrivacySettingWindow);
        boolean before = SettingsManager.getInstance().getBoolean("setting_do_not_track", false);
        BooleanSettingItemView doNotTrack = item(root, activity.getString(R.string.common_do_not_track));
        assertEquals(before, doNotTrack.isChecked());
        click(doNotTrack);
        assertEquals(!before, SettingsManager.getInstance().getBoolean("setting_do_not_track", false));

        back(activity); // privacy page
        back(activity); // main settings
        deepLink(activity, "setting", "privacy");
        assertTrue(MessageRoutingTest.topWindow() instanceof PrivacySettingWindow);
        assertEquals(!before, item(root, activity.getString(R.string.common_do_not_track)).isChecked());
    }

    /** A VIEW intent with the deep link's address, as another app sends it, reaching the running activity. */
    static void deepLink(BrowserActivity activity, String biz, String module) {
        Uri link = Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=" + biz + "&qk_module=" + module);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, link).setClass(activity, BrowserActivity.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void back(BrowserActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void click(View view) {
        assertNotNull(view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static BooleanSettingItemView item(View root, String title) {
        View view = findText(root, title);
        while (view != null && !(view instanceof BooleanSettingItemView)) {
            view = (View) view.getParent();
        }
        assertNotNull(view);
        return (BooleanSettingItemView) view;
    }

    /** The shown text view with this text in the top window (the last one found). */
    static View findText(View view, String text) {
        View found = null;
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = findText(((ViewGroup) view).getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
