package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alrivik.base.unet.UnetPreferences;
import com.alrivik.feature.setting.developer.customize.UnetDevSettings;
import com.alrivik.feature.setting.developer.view.window.DeveloperGroupSettingWindow;
import com.alrivik.feature.ulog.ULogUploadWindow;
import com.bririlin.browser.R;
import com.uc.channelsdk.activation.export.UCLink;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.welsatix.DeveloperOptionKit;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import env.DevMenuItem;
import stubserver.LogUploadServer;
import ulog.upload.UlogUploadHelper;

/**
 * A log-upload request (the parameters a scanned upload link carries) opens the log-upload window; its upload button
 * packs the day's log with its header and sends it to the log server (stubserver.LogUploadServer), which keeps it.
 * The developer tools' "developer options" entry then opens the developer menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLogTest {

    @Test
    public void logUploadRequestOpensWindowAndSendsTheLog() throws Exception {
        LogUploadServer server = new LogUploadServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        UCLink.Action action = new UCLink.Action();
        action.setParameter("w_triggerid", "wpk_qrcode");
        action.setParameter("w_taskid", UUID.randomUUID().toString());
        UlogUploadHelper.dispatchUploadMessage(action);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof ULogUploadWindow);

        TextView upload = MessageRoutingTest.topWindow().findViewById(2);
        assertEquals(activity.getString(R.string.ulog_upload_btn_begin_upload), upload.getText().toString());
        upload.performClick();
        assertEquals(activity.getString(R.string.ulog_upload_btn_uploading), upload.getText().toString());
        ProgramStartTest.waitUntil(() -> !server.uploads().isEmpty());
        List<LogUploadServer.Upload> uploads = server.uploads();
        server.stop();
        assertFalse(uploads.isEmpty());
        LogUploadServer.Upload log = uploads.get(0);
        assertTrue(log.fileName, log.fileName.endsWith("_MAIN_userlog.ulog"));
        String text = new String(log.content, StandardCharsets.UTF_8);
        assertTrue(text.contains("type:userlog") && text.contains("pkg:" + activity.getPackageName()));
        assertTrue(text.contains("processPushMsg receive"));

        // The developer tools' "developer options" entry opens the root developer menu.
        new DeveloperOptionKit().onClick(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof DeveloperGroupSettingWindow);
    }

    @Test
    public void unetClearCacheSwitchStoresTheChosenValue() {
        DevSettingValue clearCache = null;
        for (DevMenuProvider item : UnetDevSettings.createUnetGroup().getItems()) {
            if (item instanceof DevMenuItem && "清除缓存(重启生效)".equals(((DevMenuItem) item).getTitle())) {
                clearCache = ((DevMenuItem) item).getSettingValue();
            }
        }
        clearCache.setValue(true);
        assertTrue(UnetPreferences.getInstance().isClearCache());
        clearCache.setValue(false);
        assertFalse(UnetPreferences.getInstance().isClearCache());
    }
}
