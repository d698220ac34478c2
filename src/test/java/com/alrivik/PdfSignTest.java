package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewWindow;
import com.alrivik.feature.study.edit.sign.edit.ISignEditWindow;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreviewItemView;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;

import java.io.File;
import java.io.FileOutputStream;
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
 * J34: a PDF opened with the app's "sign" alias (sharePdfSign) shows its pages in the PDF export preview; the preview's
 * page manager opens the page order window and its sign entry the sign window, both on those pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSignTest {
    private static final File OUT = new File("target/pdfsign");

    @Test
    public void pdfSharedToSignOpensTheSignWindowOnItsPages() throws Exception {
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

        // Another app opens the file with the app's "sign" entry; the trampoline hands it on.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .setClassName(app, "com.alrivik.alias.sharePdfSign");
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals("sharePdfSign", forwarded.getBundleExtra("META DATA").getString("alias"));
        activity.onNewIntent(forwarded);
        AbsWindow preview = waitForTop(PDFExportPreviewWindow.class, null);

        // The preview's page manager shows both pages in the reorder window; back returns to the preview.
        assertTrue(preview.findViewById(R.id.ll_pdf_page_mgr).performClick());
        AbsWindow reorder = waitForTop(ReorderWindow.class, preview);
        idle(10);
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "reorder.png"), reorder);
        assertEquals(2, ProgramStartTest.find(reorder, RecyclerView.class).getAdapter().getItemCount());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waitForTop(PDFExportPreviewWindow.class, reorder) == preview);

        // The preview's "add sign" entry.
        assertTrue(preview.findViewById(R.id.ll_pdf_add_sign).performClick());
        AbsWindow sign = waitForTop(ISignEditWindow.class, preview);
        idle(20); // the pages load on worker threads
        ProgramStartTest.screenshot(new File(OUT, "sign.png"), sign);
        assertEquals(2, ProgramStartTest.find(sign, RecyclerView.class).getAdapter().getItemCount());
        SignPreviewItemView page = ProgramStartTest.find(sign, SignPreviewItemView.class);
        assertNotNull(page.getImageView().getDrawable());
        assertTrue(page.getImageView().getHeight() > 100);
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static AbsWindow waitForTop(Class<?> type, AbsWindow below) throws InterruptedException {
        AbsWindow top = null;
        for (int i = 0; i < 150 && !type.isInstance(top); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            top = MessageRoutingTest.topWindow();
        }
        assertTrue("top " + top, type.isInstance(top) && top != below);
        return top;
    }
}
