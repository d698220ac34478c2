package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import app.flutter.channel.FlutterJsApiChannelHandler;
import com.alrivik.feature.clouddrive.MediaInfoReader;
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.flutter.FlutterAppWindow;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cloud drive's photo backup page opens from its link for a user who is not signed in; the page's file scan
 * finds the two pictures placed in the camera folder, which the backup would upload; the backup settings stay
 * empty and cannot be saved without sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    @Test
    public void backupPageScansNewPhotos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=flutter&qk_biz=cloud_disk"
                + "&qk_module=/clouddrive/backup_home&qk_params=%7B%7D");
        Object top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof FlutterAppWindow);
        Uri link = Uri.parse(((FlutterAppWindow) top).getDeepLink());
        assertEquals("/clouddrive/backup_home", link.getQueryParameter("qk_module"));
        JSONObject params = new JSONObject(link.getQueryParameter("qk_params"));
        assertEquals("", params.getString("local_backup_id")); // no backup record: nobody is signed in
        assertFalse(params.getBoolean("is_enable_backup"));

        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertFalse(CDBackupDataSource.listParentFolders().contains(camera.getPath()));
        assertTrue(camera.mkdirs());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"IMG_1.jpg", "IMG_2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(camera, name))) {
                picture.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        // the page asks for a file scan through the JS API channel; the scan fills the file index in the background
        call(new FlutterJsApiChannelHandler(), "jsApiInvoke", "clouddrive.startFileScan");
        ProgramStartTest.waitUntil(() -> CDBackupDataSource.listParentFolders().contains(camera.getPath()));
        assertTrue(CDBackupDataSource.listParentFolders().contains(camera.getPath()));
        assertEquals(2, CDBackupDataSource.listFilesByCategory("IMAGE", camera.getPath(), null).size());
        assertTrue(((List<?>) call(new CloudDrivePlugin(), "getDefaultAlbumBackupDirs", null)).contains(camera.getPath()));

        assertEquals("{}", call(new FlutterJsApiChannelHandler(), "jsApiInvoke", "clouddrive.getBackupSetting"));
        assertEquals("error", call(new FlutterJsApiChannelHandler(), "jsApiInvoke", "clouddrive.setBackupSetting"));
    }

    @Test
    public void shotTimeUsesExifOffset() throws Exception {
        File photo = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2023:05:01 10:00:00");
        exif.setAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, "5");
        exif.setAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL, "+09:00");
        exif.saveAttributes();
        // 10:00:00.5 at +09:00 is 01:00:00.5 UTC on 2023-05-01
        assertEquals(1682902800500L, MediaInfoReader.createHelper2(true, photo.getPath()).getCaptureTime(0L));
    }

    private static Object call(MethodChannel.MethodCallHandler handler, String method, String api) {
        Map<String, Object> args = new HashMap<>();
        args.put("method", api);
        args.put("args", "{\"backup_id\":\"b1\",\"backup_content\":[]}");
        Object[] answer = new Object[1];
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error";
            }

            @Override
            public void notImplemented() {
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return answer[0];
    }
}
