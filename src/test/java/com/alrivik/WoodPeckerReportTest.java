package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alrivik.feature.bugreport.QKWoodPeckerFloatView;
import com.alrivik.feature.setting.view.item.SettingItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.welsatix.DeveloperOptionKit;
import message.EventDispatcher;
import message.MessageIds;
import stubserver.LogUploadServer;

@RunWith(RobolectricTestRunner.class)
public class WoodPeckerReportTest {

    /**
     * The developer menu's woodpecker switch asks for storage and then initialises the bug-report module; a screenshot's
     * "report a problem" entry opens its page, whose typed report goes with the screenshot to the report server and the
     * day's log to the log server.
     */
    @Test
    public void woodpeckerReportSendsScreenshotTextAndLog() throws Exception {
        LogUploadServer logs = new LogUploadServer();
        logs.pointClientAt();
        LogUploadServer reports = new LogUploadServer();
        System.setProperty("wpk.feedback.url", reports.address());
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");

        new DeveloperOptionKit().onClick(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(MessageRoutingTest.topWindow(), "\u5544\u866b\u7cbe\u7075\u5f00\u5173").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u95ee\u9898\u53cd\u9988"));

        // A screenshot as the screenshot watcher hands it on: the entry shows; its tap opens the report page.
        File shot = new File(activity.getFilesDir(), "Screenshot_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ON_CLICK, 0, 0, shot.getAbsolutePath());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        QKWoodPeckerFloatView entry = ProgramStartTest.find(activity.getWindow().getDecorView(), QKWoodPeckerFloatView.class);
        entry.getChildAt(0).performClick();
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ProgramStartTest.find(page, EditText.class).setText("Page stays blank after rotating");
        ProgramStartTest.find(page, Button.class).performClick();
        ProgramStartTest.waitUntil(() -> !reports.uploads().isEmpty() && !logs.uploads().isEmpty());
        List<LogUploadServer.Upload> sent = reports.uploads();
        List<LogUploadServer.Upload> logged = logs.uploads();
        reports.stop();
        logs.stop();
        assertEquals(shot.getName(), sent.get(0).fileName);
        assertEquals(shot.length(), sent.get(0).content.length);
        assertEquals("Page stays blank after rotating", URLDecoder.decode(sent.get(0).header, "UTF-8"));
        assertTrue(logged.get(0).header, logged.get(0).header.contains("w_triggerid%253Dfeedback"));
    }

    private static SettingItemView row(View view, String title) {
        if (view instanceof SettingItemView && title.equals(((SettingItemView) view).getTitle())) {
            return (SettingItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SettingItemView found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
