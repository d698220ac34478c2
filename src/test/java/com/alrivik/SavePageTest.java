package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.evmeza.pdf.WebToPdfSelectDialog;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.bririlin.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page opened in the web window is saved as a long image: the deep link native/web_export/long_img draws the
 * page into a JPEG file under the app's temp folder and opens the long image preview on it. As PDF (deep link
 * native/web_export/pdf) it runs up to the login prompt, as saving a PDF needs a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePageTest {

    @Test
    public void deepLinkSavesPageAsLongImage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        File dir = new File(PrivatePathConfig.getTmpFileSavePath(), "_evmeza");
        // on the home page there is no web page to save: nothing is written
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=web_export&qk_module=long_img");
        assertFalse(MessageRoutingTest.topWindow() instanceof LongImagePreviewWindow);
        assertNull(dir.listFiles());
        OpenUrlTest.view(activity, "https://example.com/a");

        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=web_export&qk_module=long_img");
        // the capture and the file are made on worker threads
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof LongImagePreviewWindow);
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Bitmap image = decode(saved[0]);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        assertTrue(MessageRoutingTest.topWindow() instanceof LongImagePreviewWindow);

        // as PDF: the deep link native/web_export/pdf offers the page sizes; saving asks the user to log in first
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=web_export&qk_module=pdf");
        View root = activity.getWindow().getDecorView();
        WebToPdfSelectDialog select = ProgramStartTest.find(root, WebToPdfSelectDialog.class);
        assertNotNull(select);
        assertTrue(select.findViewById(BaseDialogLayer.ID_BUTTON_YES).performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.personal_login_agreement_checkbox) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.personal_login_agreement_checkbox));
        assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".pdf")).length);
    }

    private static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
