package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alrivik.config.SoftInfo;
import com.alrivik.feature.setting.view.window.AboutSettingWindow;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.upgrade.AppWidgetRegistry;
import com.ucweb.upgrade.MellaZoPhotoViewerHelper;
import com.ucweb.upgrade.UpgradeModel;
import com.bririlin.browser.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
 * Without a record, the built-in server is asked over https.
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

    @Test
    public void withoutARecordTheDefaultServerIsAskedOverHttps() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        View root = activity.getWindow().getDecorView();
        UpgradeModel model = UpgradeModel.getInstance();
        Object dispatcher = ReflectionHelpers.getField(model, "requestDispatcher");
        List<String> asked = new CopyOnWriteArrayList<>();
        ReflectionHelpers.setField(model, "requestDispatcher", new MellaZoPhotoViewerHelper() {
            @Override
            public void sendRequest(AppWidgetRegistry request) {
                asked.add(request.getServerUrl());
                model.onRequestFailed(request);
            }
        });
        try {
            ((Map<?, ?>) ReflectionHelpers.getField(model, "upgradeInfos")).clear(); // no record names a server
            SettingsTest.deepLink(activity, "setting", "setting");
            SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.main_setting_item_about_browser_title)));
            SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.about_version_prefix)));
            ProgramStartTest.waitUntil(() -> !asked.isEmpty());
            assertTrue(String.valueOf(asked), asked.get(0).startsWith("https://"));
        } finally {
            ReflectionHelpers.setField(model, "requestDispatcher", dispatcher);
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
