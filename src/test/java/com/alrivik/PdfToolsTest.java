package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.antitheftwm.view.AbsAntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.WatermarkInputDialog;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewWindow;
import com.alrivik.feature.study.edit.pdfexport.formchange.PDFAllToolsDialog;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog4;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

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
import org.robolectric.util.ReflectionHelpers;

import login.LoginManager;

/**
 * A PDF opened with the app's "remove watermark" alias (sharePdfWatermarkRemove) is turned into page pictures,
 * which open in the paper edit window with the watermark-removal filter asked for; opened to be read, its preview's
 * tools put a typed anti-theft watermark on the pages, up to the membership check.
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
        share(activity, broken, "sharePdfWatermarkRemove");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(MessageRoutingTest.topWindow() instanceof CyleRioWindow);
        }
        share(activity, pdf, "sharePdfWatermarkRemove");
        AbsWindow edit = PdfSignTest.waitForTop(CyleRioWindow.class, null);
        CyleRioContext pages = ReflectionHelpers.getField(edit, "mEditContext");
        ProgramStartTest.waitUntil(() -> pages != null && pages.getPaperData() != null
                && pages.getPaperData().collectAllPageResults().size() == 2); // the pages load on worker threads
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "edit.png"), edit);
        Field context = CyleRioWindow.class.getDeclaredField("mEditContext");
        context.setAccessible(true);
        assertNotNull(context.get(edit));
        assertEquals(2, ((CyleRioContext) context.get(edit)).getPaperData().collectAllPageResults().size());

        // Anti-theft watermark: the PDF opened to be read shows the export preview, whose tools add a watermark.
        share(activity, pdf, "sharePdfRead");
        AbsWindow preview = PdfSignTest.waitForTop(PDFExportPreviewWindow.class, edit);
        assertTrue(preview.findViewById(R.id.ll_pdf_tools).performClick());
        PdfSignTest.idle(5);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.PdfToolsItemDataHelper_5acb5f42));
        AbsWindow mark = PdfSignTest.waitForTop(AntiTheftWMWindow.class, preview);
        PdfSignTest.idle(10);
        tap(mark, activity.getString(R.string.sk_edit_watermark));
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = ProgramStartTest.find(input.getWindow().getDecorView(), EditText.class);
        View yes = input.findViewById(ProDialog4.ID_YES_BUTTON);
        field.setText(""); // an empty text cannot be confirmed
        assertFalse(yes.isClickable());
        field.setText("Alrivik copy 2026");
        assertTrue(yes.performClick());
        PdfSignTest.idle(5);
        ProgramStartTest.screenshot(new File(OUT, "watermark.png"), mark);
        Field model = AbsAntiTheftWMWindow.class.getDeclaredField("viewModel");
        model.setAccessible(true);
        assertEquals("Alrivik copy 2026", ((AntiTheftViewModel) model.get(mark)).getConfig().getValue().getText());
        // Done: the watermark is a membership feature; signed out, the sign-in prompt comes first.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog);
        tap(mark, activity.getString(R.string.AnitiTheftToolBar_1d95ad28));
        PdfSignTest.idle(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A file in the app's own folder, named by another app's open, is not imported. */
    @Test
    public void pdfInTheAppsOwnFolderIsNotImported() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowChoreographer.setPaused(true);
        File own = new File(activity.getFilesDir(), "own.pdf");
        try (FileOutputStream out = new FileOutputStream(own)) {
            out.write(PdfViewerTest.twoPagePdf());
        }
        share(activity, own, "sharePdfWatermarkRemove");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(MessageRoutingTest.topWindow() instanceof CyleRioWindow);
        }
    }

    /** A new watermark's text dialog opens empty, and its confirm button takes no tap yet. */
    @Test
    public void watermarkDialogOpenedEmptyCannotBeConfirmed() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        WatermarkInputDialog input = new WatermarkInputDialog(activity, null);
        input.show();
        PdfSignTest.idle(2);
        assertFalse(input.findViewById(ProDialog4.ID_YES_BUTTON).isClickable());
    }

    /** The back-to-scan sign-in prompt, once confirmed, still uploads its record after sign-in. */
    @Test
    public void confirmedSignInPromptUploadsAfterSignIn() {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        BackToMeltaBexHelper.resetUploadInProgress();
        BackToMeltaBexHelper helper = new BackToMeltaBexHelper("scan_1", "pdf_text"); // signed out: the prompt shows
        helper.checkLoginAndUpload(new AssetIncreaseTaskRecord("assets_scan"), "key_112", null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.findViewById(ProDialog4.BUTTON_CONFIRM_ID).performClick()); // confirm closes the prompt
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(prompt.isShowing());
        LoginManager.getInstance().onAccountSync(); // the user has signed in
        assertFalse(BackToMeltaBexHelper.isNotUploaded("key_112"));
    }

    @Test
    public void pdfSharedToWordShowsThePreviewWithoutTheToolsDialog() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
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

        // Opened for Word, the preview has no all-tools dialog; the format button opens it.
        share(activity, pdf, "sharePdfWord");
        AbsWindow preview = PdfSignTest.waitForTop(PDFExportPreviewWindow.class, null);
        PdfSignTest.idle(5);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PDFAllToolsDialog);
        assertTrue(preview.findViewById(R.id.ll_pdf_form_change).performClick());
        PdfSignTest.idle(5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PDFAllToolsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tap(View root, String text) {
        View view = SettingsTest.findText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** Another app opens the file with one of the app's PDF entries; the trampoline hands it on and finishes. */
    private static void share(BrowserActivity activity, File file, String alias) {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
                .setClassName(app, "com.alrivik.alias." + alias);
        Robolectric.buildActivity(MainActivity.class, open).setup().pause().stop().destroy();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(alias, forwarded.getBundleExtra("META DATA").getString("alias"));
        activity.onNewIntent(forwarded);
    }
}
