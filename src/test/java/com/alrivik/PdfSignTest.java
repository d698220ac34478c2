package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewWindow;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemModel;
import com.alrivik.feature.study.edit.sign.SignNameTitleLayout;
import com.alrivik.feature.study.edit.sign.edit.ISignEditWindow;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreviewItemView;
import com.alrivik.feature.study.edit.sign.write.SignWritePathView;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;

import app.remover.SignObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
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
 * A PDF opened with the app's "sign" alias (sharePdfSign) shows its pages in the PDF export preview; the preview's
 * page manager reorders them, its sign entry opens the sign window on them, where a handwritten name is added onto a
 * page; completing asks for sign-in (the membership check).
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
        Files.write(pdf.toPath(), PdfViewerTest.twoPagePdf());

        // Another app opens the file with the app's "sign" entry; the trampoline hands it on.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .setClassName(app, "com.alrivik.alias.sharePdfSign");
        Robolectric.buildActivity(MainActivity.class, open).setup().pause().stop().destroy(); // it finishes
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals("sharePdfSign", forwarded.getBundleExtra("META DATA").getString("alias"));
        activity.onNewIntent(forwarded);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity); // back in front
        AbsWindow preview = waitForTop(PDFExportPreviewWindow.class, null);

        // The preview's page manager shows both pages; dragging the first past the second and completing reorders them.
        assertTrue(preview.findViewById(R.id.ll_pdf_page_mgr).performClick());
        AbsWindow reorder = waitForTop(ReorderWindow.class, preview);
        idle(10);
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "reorder.png"), reorder);
        RecyclerView grid = ProgramStartTest.find(reorder, RecyclerView.class);
        assertEquals(2, grid.getAdapter().getItemCount());
        PdfExportViewModel model = (PdfExportViewModel) field(preview, "viewModel");
        PreviewItemModel second = model.getPageListLiveData().getValue().get(1);
        float y = grid.getChildAt(0).getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, y, 0));
        idle(8); // a long press picks the page up, then it is dragged to the right
        for (int x = 130; x <= 330; x += 50) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, x, x < 330 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
        assertTrue(SettingsTest.findText(reorder, activity.getString(R.string.ReorderWindow_3d540741)).performClick());
        assertTrue(waitForTop(PDFExportPreviewWindow.class, reorder) == preview);
        assertTrue(model.getPageListLiveData().getValue().get(0) == second);

        // The preview's "add sign" entry.
        assertTrue(preview.findViewById(R.id.ll_pdf_add_sign).performClick());
        AbsWindow sign = waitForTop(ISignEditWindow.class, preview);
        ProgramStartTest.waitUntil(() -> pagesLoaded(sign)); // the pages load on worker threads
        ProgramStartTest.screenshot(new File(OUT, "sign.png"), sign);
        assertEquals(2, ProgramStartTest.find(sign, RecyclerView.class).getAdapter().getItemCount());
        SignPreviewItemView page = ProgramStartTest.find(sign, SignPreviewItemView.class);
        assertNotNull(page.getImageView().getDrawable());
        assertTrue(page.getImageView().getHeight() > 100);

        // Writing a signature: saving an empty canvas is refused; a drawn name comes back onto the page.
        assertTrue(sign.findViewById(R.id.ll_add_sign).performClick());
        AbsWindow write = waitForTop(AbsWindow.class, sign);
        idle(10);
        View pad = ProgramStartTest.find(write, SignWritePathView.class);
        View save = ((ViewGroup) ((ViewGroup) ProgramStartTest.find(write, SignNameTitleLayout.class).getChildAt(0))).getChildAt(2);
        assertTrue(save.performClick());
        idle(2);
        assertEquals(activity.getString(R.string.SignWriteNameWindow_86fee88c), field(field(ToastManager.getInstance(), "mLastRecord"), "mTitle"));
        assertTrue(MessageRoutingTest.topWindow() == write);
        int[] stroke = {MotionEvent.ACTION_DOWN, 60, 120, MotionEvent.ACTION_MOVE, 140, 180, MotionEvent.ACTION_MOVE, 220, 140, MotionEvent.ACTION_UP, 280, 200};
        for (int i = 0; i < stroke.length; i += 3) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, stroke[i], stroke[i + 1], stroke[i + 2], 0));
        }
        ProgramStartTest.screenshot(new File(OUT, "write.png"), write);
        Thread.sleep(900); // the save button ignores a second tap within 800 ms
        assertTrue(save.performClick());
        assertTrue(waitForTop(ISignEditWindow.class, write) == sign);
        SignEditOperateView placed = ProgramStartTest.find(sign, SignEditOperateView.class);
        assertEquals(1, placed.getSignObjects().size());

        // The page fills the row's width, so the signature sits on the visible page; "complete" draws it onto the page,
        // and the membership check behind it asks for sign-in first.
        Thread.sleep(900);
        assertTrue(sign.findViewById(R.id.tv_complete).performClick());
        idle(10);
        assertTrue(!placed.isShown() && MessageRoutingTest.topWindow() == sign);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        RectF frame = page.getPreview().getCanvasRect();
        SignObject signed = page.getUIContext().getSignObjectsLiveData().getValue().get(0);
        int cx = (int) (frame.left + signed.getX() * frame.width()), cy = (int) (frame.top + signed.getY() * frame.height()), ink = 0;
        assertTrue(frame.right <= page.getWidth() && page.getTop() + cy < ((View) page.getParent()).getHeight());
        Bitmap row = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(row));
        for (int i = -400; i < 400; i++) {
            ink += Color.red(row.getPixel(cx + i % 20, cy + i / 20)) < 64 ? 1 : 0;
        }
        assertTrue("signature pixels " + ink, ink > 10);
        ProgramStartTest.screenshot(new File(OUT, "signed.png"), sign);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The sign window's pages have loaded: both rows, the first one's picture shown. */
    static boolean pagesLoaded(AbsWindow sign) {
        RecyclerView rows = ProgramStartTest.find(sign, RecyclerView.class);
        SignPreviewItemView page = ProgramStartTest.find(sign, SignPreviewItemView.class);
        return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && page != null
                && page.getImageView().getDrawable() != null && page.getImageView().getHeight() > 100;
    }

    static AbsWindow waitForTop(Class<?> type, AbsWindow below) throws InterruptedException {
        idle(1);
        ProgramStartTest.waitUntil(() -> type.isInstance(MessageRoutingTest.topWindow()) && MessageRoutingTest.topWindow() != below
                && MessageRoutingTest.topWindow().getWidth() > 0); // on top and laid out
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, type.isInstance(top) && top != below);
        return top;
    }
}
