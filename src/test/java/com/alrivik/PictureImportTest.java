package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/** dl:native/camera_album/pic_pick lists the pictures on the device's storage in the album picker, where the user ticks the ones to import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureImportTest {
    private static final File OUT = new File("target/pictureimport");
    private static final String PARAMS = Uri.encode("{\"max_count\":3,\"function\":\"scan_document\",\"entry\":\"scanking\"}");

    @Test
    public void albumLinkListsTheStoredPicturesAndTicksTheChosenOnes() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Three photos on the device's storage, which the system's media store lists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // the native graphics' buffer classes are looked up on first use: do it here, not on the album's loader threads
        Bitmap probe = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        probe.copyPixelsToBuffer(ByteBuffer.allocate(probe.getByteCount()));
        try (FileInputStream in = new FileInputStream(new File(dir, "photo0.jpg"))) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=camera_album&qk_module=pic_pick&qk_params=" + PARAMS);
        ProgramStartTest.waitUntil(() -> pictures(ProgramStartTest.find(root, CameraImagePickerWindow.class)) >= 3);
        CameraImagePickerWindow picker = ProgramStartTest.find(root, CameraImagePickerWindow.class);
        assertNotNull(picker);
        RecyclerView grid = ProgramStartTest.find(picker, RecyclerView.class);
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "album.png"), root);
        int pictures = 0;
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof ImagePickerItemView) {
                pictures++;
                // the first two are chosen with their tick boxes, which then number them
                ViewGroup tick = (ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(1);
                if (pictures <= 2) {
                    assertTrue(tick.performClick());
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                }
            }
        }
        assertEquals(3, pictures);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof ImagePickerItemView) {
                ticks.append(((TextView) ((ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getChildAt(0)).getText()).append('|');
            }
        }
        assertEquals("1|2||", ticks.toString());
        ProgramStartTest.screenshot(new File(OUT, "chosen.png"), root);
    }

    /** The pictures the album picker's grid shows: none until the album, loaded on a worker thread, is shown. */
    static int pictures(View picker) {
        RecyclerView grid = picker == null ? null : ProgramStartTest.find(picker, RecyclerView.class);
        int pictures = 0;
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            pictures += grid.getChildAt(i) instanceof ImagePickerItemView ? 1 : 0;
        }
        return pictures;
    }

    /** The system's media store: the image files under the shared Pictures folder. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancel) {
            int offset = queryArgs == null ? 0 : queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            int limit = queryArgs == null ? -1 : queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT, -1);
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            for (int i = offset; files != null && i < files.length && (limit < 0 || i < offset + limit); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = files[i].getPath(); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = files[i].length(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = files[i].getName(); break;
                        case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = files[i].lastModified() / 1000; break;
                        case MediaStore.MediaColumns.WIDTH: row[c] = 120; break;
                        case MediaStore.MediaColumns.HEIGHT: row[c] = 160; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return query(uri, projection, (Bundle) null, null);
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
