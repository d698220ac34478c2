package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.effect.ScanEffect;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The deep link camera/qrcode opens the camera window on its QR code tab; a picture with a QR code, handed to the
 * tab's picking route (MSG_QRCODE_PICK_IMAGE_RESULT with the picked image's content uri), is decoded and the
 * address in it opens in the web window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private static final String AUTHORITY = "qrtest.media";

    @Test
    public void deepLinkOpensQrTabAndPickedPictureIsDecoded() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // the user allows the camera
        ShadowChoreographer.setPaused(true); // frames follow the clock: the scan line's endless animation
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=camera&qk_module=qrcode");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AbsWindow top = MessageRoutingTest.topWindow();
        File out = new File("target/qr");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "qrtab.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof HomeCameraWindow);
        assertNotNull(ProgramStartTest.find(top, ScanEffect.class));

        Robolectric.setupContentProvider(Media.class, AUTHORITY);
        pick(qrPicture(app, "blank.png", null)); // a picture without a code: nothing opens
        EraserTest.wait(3);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);

        String url = "https://example.com/qr?id=7";
        pick(qrPicture(app, "a.png", url));
        ProgramStartTest.waitUntil(() -> opened(url));
        top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "opened.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof WebWindow);
        assertEquals(url, ((WebWindow) top).getWebView().getUrl());

        pick(qrPicture(app, "b.png", "https://example.org/b"));
        ProgramStartTest.waitUntil(() -> opened("https://example.org/b"));
        assertEquals("https://example.org/b", ((WebWindow) MessageRoutingTest.topWindow()).getWebView().getUrl());
    }

    /** A PNG of the QR code of text, made with ZXing's encoder. */
    private static File qrPicture(Application app, String name, String text) throws Exception {
        BitMatrix matrix = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** As the album hands back a picked picture: its content uri, whose _data column names the file. */
    private static void pick(File file) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/images/" + file.getName());
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_QRCODE_PICK_IMAGE_RESULT, 0, 0, uri);
    }

    /** Whether the web window on top shows url: the decode runs on background threads. */
    private static boolean opened(String url) {
        AbsWindow top = MessageRoutingTest.topWindow();
        return top instanceof WebWindow && url.equals(((WebWindow) top).getWebView().getUrl());
    }

    /** Stands in for the system's media provider: a picture's uri gives its file path. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
