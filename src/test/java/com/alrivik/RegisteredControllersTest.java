package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.alrivik.feature.share.screenshot.SysSharePage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Controllers that ControllerRegistrar registers, filled from the classes beside them: the start-up task's
 * INIT_CAMERA_SCREENSHOT reaches ScreenshotController, which starts the system screenshot monitor where the CMS switch
 * (set here as other tests set CMS values) and the storage permission allow it. A picture that is no screenshot shows
 * nothing; a screenshot taken on a web page slides in the share page with its thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisteredControllersTest {
    static File latest;

    @Test
    public void pictureTakenOnPageShowsSharePage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        CMSDataItem on = new CMSDataItem();
        on.items = new ArrayList<>(Collections.singletonList(JSON.parseObject("{'value':'1'}")));
        CMSDataCacheManager.getInstance().setItems("cms_monitor_system_screenshot_switch",
                new ArrayList<>(Collections.singletonList(on)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        DiscoveryTest.run(11); // the start-up's idle tasks, INIT_CAMERA_SCREENSHOT among them, run 10 s after the first draw
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        OpenUrlTest.view(activity, "https://example.com/a");
        View root = activity.getWindow().getDecorView();

        taken(app, "DCIM/Camera/IMG_1.png"); // a camera photo is no screenshot: nothing slides in
        DiscoveryTest.run(3);
        assertNull(ProgramStartTest.find(root, SysSharePage.class));
        taken(app, "Pictures/Screenshots/Screenshot_1.png"); // its thumbnail loads on a worker, then the page slides in
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(root, SysSharePage.class) != null);
        File out = new File("target/registered");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "screenshot-share.png"), root);
        assertNotNull(ProgramStartTest.find(root, SysSharePage.class));
    }

    /** The share page shown again while sliding out stays: its slide-out's removal does not run. */
    @Test
    public void sharePageShownAgainWhileSlidingOutIsNotRemoved() {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        OpenUrlTest.view(activity, "https://example.com/a");
        AbsWindow window = MessageRoutingTest.topWindow();
        SysSharePage page = new SysSharePage(activity, new ColorDrawable(Color.GRAY), "shot.png", window);
        int[] removals = {0};
        page.setSysSharePageListener(() -> removals[0]++);
        window.addLayer(page);
        page.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.hide();
        page.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, removals[0]);
    }

    private static void taken(Application app, String name) throws Exception {
        latest = new File(app.getExternalFilesDir(null), name);
        latest.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(latest)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** Stands in for the system's media provider: the newest picture's path and when it was taken. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "datetaken"});
            cursor.addRow(new Object[] {latest.getPath(), System.currentTimeMillis()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
