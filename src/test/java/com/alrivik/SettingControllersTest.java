package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.MessageRoutingTest.topWindow;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import app.download.folder.AddFolderDialog;
import app.task.AppPaths;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.defaultbrowser.view.DefaultBrowserDialog;
import com.alrivik.feature.downloadpage.dirselect.DirManagerItemView;
import com.alrivik.feature.downloadpage.dirselect.DirManagerPage;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.setting.view.window.DownloadSettingWindow;
import com.alrivik.feature.upgrade.DownloadToastClickListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.prodialog.ProDialog4;
import com.bririlin.browser.R;
import java.io.File;
import java.lang.reflect.Field;
import message.EventDispatcher;
import message.MessageIds;
import org.junit.Test;
import placeholder.SafUtils;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Controllers that were registered empty and now open or store something, from the start: the download folder
 * chooser (download page's setting, the download setting's change-folder row, a new folder, into a folder, confirm),
 * the settings' default-browser row (its dialog, then the app's details), the cloud sync page (sign-in) and the
 * compass app's address (its window; back closes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingControllersTest {
    private static final File OUT = new File("target/setting-controllers");

    @Test
    public void downloadFolderChosenInTheChooserIsKeptAndShown() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true); // a phone on legacy storage: the folder can be changed
        Field scoped = SafUtils.class.getDeclaredField("scopedStorageCache"); // read before the test, at the app's start
        scoped.setAccessible(true);
        scoped.set(null, null);
        View screen = start().getWindow().getDecorView();
        OUT.mkdirs();
        String start = AppPaths.getDownloadPath();
        assertTrue(new File(start, "Movies").mkdirs() && new File(start, "Books").mkdirs());
        ShadowEnvironment.setExternalStorageDirectory(new File(start).getParentFile().getParentFile().toPath()); // as on a phone
        new DownloadToastClickListener().onClick(null); // the download page
        DiscoveryTest.run(1);
        assertTrue(topWindow().findViewById(R.id.ll_download_setting).performClick());
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof DownloadSettingWindow);
        SettingsTest.click(SettingsTest.findText(topWindow(), "\u4fee\u6539\u7f51\u9875\u4e0b\u8f7d\u76ee\u5f55"));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(chooser), chooser instanceof DirManagerPage);
        View dialog = chooser.getWindow().getDecorView();
        ProgramStartTest.waitUntil(() -> row(dialog, "Books") != null); // the chooser lists folders on a worker
        assertNotNull(row(dialog, "Books"));
        // a new folder without a name is refused and its dialog stays; with a name it is made and listed
        assertTrue(dialog.findViewById(DirManagerPage.ID_ADD_FOLDER).performClick());
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof AddFolderDialog);
        assertTrue(add.findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        DiscoveryTest.run(1);
        assertTrue(add.isShowing() && new File(start).list().length == 2);
        ProgramStartTest.find(add.getWindow().getDecorView(), EditText.class).setText("Music");
        assertTrue(add.findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        ProgramStartTest.waitUntil(() -> new File(start, "Music").isDirectory() && row(dialog, "Music") != null);
        assertTrue(new File(start, "Music").isDirectory() && row(dialog, "Music") != null);
        ProgramStartTest.screenshot(new File(OUT, "chooser.png"), screen, dialog);
        assertTrue(row(dialog, "Movies").performClick()); // into Movies
        ProgramStartTest.waitUntil(() -> SettingsTest.findText(dialog, "Movies") != null && row(dialog, "Books") == null);
        assertTrue(SettingsTest.findText(dialog, "Movies") != null && row(dialog, "Books") == null);
        assertTrue(dialog.findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        DiscoveryTest.run(1);
        assertEquals(new File(start, "Movies").getPath(), AppPaths.getDownloadPath());
        assertNotNull(SettingsTest.findText(topWindow(), "SD\u5361/Download/QuarkDownloads/Movies")); // the root as SD card
        ProgramStartTest.screenshot(new File(OUT, "download-setting.png"), topWindow());
    }

    @Test
    public void defaultBrowserRowAndCloudSyncPageOpenTheirDialogs() throws Exception {
        BrowserActivity activity = start();
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SETTINGS, 0, 0, null);
        DiscoveryTest.run(1);
        View browserRow = SettingsTest.findText(topWindow(), activity.getString(R.string.common_default_browser_setting));
        SettingsTest.click(browserRow); // SET_DEFAULT_BROWSER
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof DefaultBrowserDialog && dialog.isShowing());
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "default-browser.png"), topWindow(), dialog.getWindow().getDecorView());
        assertTrue(dialog.findViewById(ProDialog4.ID_BUTTON_NO).performClick()); // cancel: nothing is started
        assertTrue(!dialog.isShowing() && shadowOf(activity).getNextStartedActivity() == null);
        SettingsTest.click(browserRow);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        Intent details = shadowOf(activity).getNextStartedActivity(); // the only browser here: its details, to reset
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(activity.getPackageName(), details.getData().getSchemeSpecificPart());

        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_SYNC_PAGE, 0, 0, null); // the developer menu's item
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // sign-in first, which never succeeds
    }

    @Test
    public void compassAppAddressOpensTheCompassWindow() throws Exception {
        BrowserActivity activity = start();
        String address = "http://assistant.portal.example/"; // the compass app's address, as a link opens it
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setClass(activity, BrowserActivity.class));
        DiscoveryTest.run(2);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof CompassWindow); // MSG_OPEN_COMPASS
        assertEquals(address, ((CompassWindow) topWindow()).getCompassUrl());
        SettingsTest.back(activity);
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof WebWindow);
    }

    /** The program from the launcher; the licence is asked for once in this JVM. */
    private static BrowserActivity start() {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) {
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        return activity;
    }

    private static View row(View view, String name) {
        View text = SettingsTest.findText(view, name); // a folder's row in the chooser
        return text != null && text.getParent() instanceof DirManagerItemView ? (View) text.getParent() : null;
    }
}
