package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alrivik.config.SoftInfo;
import com.alrivik.feature.setting.view.window.AboutSettingWindow;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.UpgradeServer;

/**
 * Settings' about page: a tap on its version item asks the upgrade server (the stand-in, which the product's
 * upgrade record points at) about this version; its "no upgrade" answer is shown in a toast. A second tap asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void versionItemChecksForUpgradeAndShowsNoUpgrade() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        UpgradeServer server = new UpgradeServer();
        try {
            server.pointClientAt(SoftInfo.PRD);
            SettingsTest.deepLink(activity, "setting", "setting");
            SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.main_setting_item_about_browser_title)));
            assertTrue(MessageRoutingTest.topWindow() instanceof AboutSettingWindow);

            View version = SettingsTest.findText(root, activity.getString(R.string.about_version_prefix));
            String asked = SoftInfo.PRD + "/" + SoftInfo.VERSION_NAME;
            SettingsTest.click(version);
            String toast = awaitToast();
            assertEquals(Arrays.asList(asked), server.queries);
            assertTrue(toast, toast.startsWith("No upgrade") && toast.contains(SoftInfo.VERSION_NAME));

            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertNull(lastRecord()); // the toast has gone
            SettingsTest.click(version);
            assertEquals(toast, awaitToast());
            assertEquals(Arrays.asList(asked, asked), server.queries);
        } finally {
            server.stop();
        }
    }

    /** Waits for the answer (it comes over HTTP) and gives the text of the toast ToastManager then shows. */
    private static String awaitToast() throws Exception {
        ProgramStartTest.waitUntil(() -> lastRecord() != null);
        Object last = lastRecord();
        Field title = last.getClass().getDeclaredField("mTitle");
        title.setAccessible(true);
        return String.valueOf(title.get(last));
    }

    private static Object lastRecord() {
        return ReflectionHelpers.getField(ToastManager.getInstance(), "mLastRecord");
    }
}
