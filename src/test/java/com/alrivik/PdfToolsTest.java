package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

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
 * J34: a PDF opened with the app's "remove watermark" alias (sharePdfWatermarkRemove) is turned into page pictures,
 * which open in the paper edit window with the watermark-removal filter asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfToolsTest {
    private static final File OUT = new File("target/pdftools");

    @Test
    public void pdfSharedToWatermarkRemovalOpensItsPagesInThePaperEditWindow() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowChoreographer.setPaused(true);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File pdf = new File(dir, "contract.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(PdfViewerTest.twoPagePdf());
        }

        // A file that is no PDF: the import finds no pages and stops; the real one goes on.
        File broken = new File(dir, "broken.pdf");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a document".getBytes("UTF-8"));
        }
        share(activity, broken);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(MessageRoutingTest.topWindow() instanceof CyleRioWindow);
        }
        share(activity, pdf);
        AbsWindow edit = null;
        for (int i = 0; i < 150 && !(edit instanceof CyleRioWindow); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            edit = MessageRoutingTest.topWindow();
        }
        assertTrue("top " + edit, edit instanceof CyleRioWindow);
        for (int i = 0; i < 30; i++) { // the pages load on worker threads
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "edit.png"), edit);
        Field context = CyleRioWindow.class.getDeclaredField("mEditContext");
        context.setAccessible(true);
        assertNotNull(context.get(edit));
        assertEquals(2, ((CyleRioContext) context.get(edit)).getPaperData().collectAllPageResults().size());
    }

    /** Another app opens the file with the app's "remove watermark" entry; the trampoline hands it on. */
    private static void share(BrowserActivity activity, File file) {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
                .setClassName(app, "com.alrivik.alias.sharePdfWatermarkRemove");
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("sharePdfWatermarkRemove", forwarded.getBundleExtra("META DATA").getString("alias"));
        activity.onNewIntent(forwarded);
    }
}
