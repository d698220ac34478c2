package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.alrivik.feature.clouddrive.download.CloudDriveDownloader;
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.services.permission.PermissionGroups;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.permission.scene.StorageScene;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.clouddrive.speedtest.DownloadStateDispatcher;
import scene.permission.ScenePermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home toolbar's cloud item opens the cloud drive's home page (a Flutter window) for a user who is not signed in;
 * its files and transfer pages open from their links; the drive's native channel refuses file lists without sign-in.
 */
@RunWith(RobolectricTestRunner.class)
// cloudItemOpensDriveHomeUpToSignIn first: it agrees to the licence
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudDriveTest {
    private static final String PAGE = "https://www.example.com/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=";

    @Test
    public void cloudItemOpensDriveHomeUpToSignIn() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        View item = DiscoveryTest.findDescription(root, activity.getString(R.string.access_quark_clouddrive));
        assertNotNull(item);
        assertTrue(item.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Uri home = Uri.parse(topFlutterLink());
        assertEquals("cloud_disk", home.getQueryParameter("qk_biz"));
        assertEquals("/clouddrive/main", home.getQueryParameter("qk_module"));
        JSONObject userInfo = new JSONObject(home.getQueryParameter("qk_params")).getJSONObject("params")
                .getJSONObject("user_info");
        assertFalse(userInfo.getBoolean("loginStatus"));

        for (String module : new String[]{"/clouddrive/files", "/clouddrive/transport"}) {
            OpenUrlTest.view(activity, PAGE + module);
            assertEquals(module, Uri.parse(topFlutterLink()).getQueryParameter("qk_module"));
        }

        // the page's file-list call on the drive's channel: refused until sign-in, which never succeeds here
        Map<String, Object> args = new HashMap<>();
        args.put("meta_info_list", Collections.singletonList("a"));
        String[] error = new String[1];
        new CloudDrivePlugin().onMethodCall(new MethodCall("getFinishDownloadListWithMetaInfo", args),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        error[0] = message;
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        assertEquals("no login!", error[0]);
    }

    @Test
    public void imageAlbumLinkWithoutParamsOpens() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        // the user has allowed storage, for the drive too
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE);
        ScenePermissionManager.setStorageGranted(StorageScene.CLOUD_DRIVE, true);

        OpenUrlTest.view(activity, PAGE + "/clouddrive/image_album_path");
        assertEquals("/clouddrive/image_album_path", Uri.parse(topFlutterLink()).getQueryParameter("qk_module"));
    }

    @Test
    public void downloadProgressAndCompletionReachStateListeners() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        // the drive's downloader hands on a download's progress and its end, as the download service reports them
        List<FileDownloadRecord.State> states = new ArrayList<>();
        new DownloadStateDispatcher().addListener(states::add);
        FileDownloadRecord record = new FileDownloadRecord();
        CloudDriveDownloader.getInstance().onRecordProgress(record, null);
        CloudDriveDownloader.getInstance().onRecordCompleted(record, null);
        assertEquals(Arrays.asList(FileDownloadRecord.State.Downloading, FileDownloadRecord.State.Downloaded), states);
    }

    private static String topFlutterLink() {
        Object top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof FlutterAppWindow);
        return ((FlutterAppWindow) top).getDeepLink();
    }
}
