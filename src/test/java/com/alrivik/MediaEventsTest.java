package com.alrivik;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewWindow;
import com.alrivik.feature.study.edit.sign.edit.ISignEditWindow;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sender names of the picture tools joined to the handlers of their payload: the sign window's photo sign
 * (CHOOSE_FILE = OPEN_CAMERA_PICKER, a JS-style pick of one image) opens the album picker over the sign window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaEventsTest {
    private static final File OUT = new File("target/mediaevents");

    @Test
    public void signWindowPhotoSignOpensTheAlbumPicker() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowChoreographer.setPaused(true);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File pdf = new File(dir, "contract.pdf");
        Files.write(pdf.toPath(), PdfViewerTest.twoPagePdf());
        OUT.mkdirs();

        // Sign a PDF: the sign window's "photo sign" opens the album picker for one picture.
        share(activity, pdf, "sharePdfSign");
        AbsWindow preview = PdfSignTest.waitForTop(PDFExportPreviewWindow.class, null);
        assertTrue(preview.findViewById(R.id.ll_pdf_add_sign).performClick());
        AbsWindow sign = PdfSignTest.waitForTop(ISignEditWindow.class, preview);
        ProgramStartTest.waitUntil(() -> PdfSignTest.pagesLoaded(sign)); // the pages load on worker threads
        assertTrue(sign.findViewById(R.id.ll_album_sign).performClick());
        AbsWindow picker = PdfSignTest.waitForTop(CameraImagePickerWindow.class, sign);
        ProgramStartTest.screenshot(new File(OUT, "picker.png"), picker);
        Field config = BaseImagePickerWindow.class.getDeclaredField("pickerContext");
        config.setAccessible(true);
        assertEquals(1, ((ImagePickerConfig) config.get(picker)).getMaxCount()); // the sign takes one picture
    }

    /** Another app opens the file with one of the app's PDF entries; the trampoline hands it on. */
    private static void share(BrowserActivity activity, File file, String alias) {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
                .setClassName(app, "com.alrivik.alias." + alias);
        Robolectric.buildActivity(MainActivity.class, open).setup().pause().stop().destroy();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(alias, forwarded.getBundleExtra("META DATA").getString("alias"));
        activity.onNewIntent(forwarded);
    }
}
