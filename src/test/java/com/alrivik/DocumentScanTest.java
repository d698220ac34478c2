package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image3.ImageCompressor2;
import app.scan.ScanDataHub;
import app.scan.ScanDataList;
import app.scan.ScanDataParameter;

import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.edit.crop.DefaultMultiImageCropWindow;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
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
import stubserver.PhotoFilterServer;

/**
 * In the camera window the scan-document tab opens; its album import lists the device's pictures, where the
 * "Next" button counts the ticked ones; two ticked pictures go into the paper edit window (CyleRioWindow) as two pages.
 * Each page goes to the picture-filter service (PhotoFilterServer). There the export button asks the signed-out user
 * to sign in, a tap on filter_grayscaling in the filter panel sends the page again with that genre and the page then
 * shows the service's grey answer, and page adjustment's crop opens the crop window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentScanTest {
    private static final File OUT = new File("target/docscan");

    @Test
    public void albumPicturesGoIntoThePaperEditWindow() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        PhotoFilterServer server = new PhotoFilterServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "page" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(PictureImportTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Bitmap probe = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); // native buffer classes, before the loader threads
        probe.copyPixelsToBuffer(ByteBuffer.allocate(probe.getByteCount()));

        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        View root = activity.getWindow().getDecorView();
        AbsWindow camera = MessageRoutingTest.topWindow();
        assertTrue(((View) text(camera, "scan_document", false).getParent()).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(ProgramStartTest.find(camera, PaperScanningEffect.class));
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "scantab.png"), root);

        assertTrue(((View) text(camera, "相册导入", false).getParent()).performClick()); // album import
        ProgramStartTest.waitUntil(() -> PictureImportTest.pictures(MessageRoutingTest.topWindow()) >= 2);
        AbsWindow picker = MessageRoutingTest.topWindow();
        assertTrue("top " + picker, picker instanceof CameraImagePickerWindow);
        View next = text(picker, "Next (", true);
        assertTrue(((TextView) next).getText().toString().startsWith("Next (0/")); // nothing ticked yet
        RecyclerView grid = ProgramStartTest.find(picker, RecyclerView.class);
        int ticked = 0;
        for (int i = 0; i < grid.getChildCount() && ticked < 2; i++) {
            if (grid.getChildAt(i) instanceof ImagePickerItemView) {
                assertTrue(((ViewGroup) grid.getChildAt(i)).getChildAt(1).performClick());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                ticked++;
            }
        }
        assertEquals(2, ticked);
        ProgramStartTest.screenshot(new File(OUT, "album.png"), root);
        assertTrue(((TextView) next).getText().toString().startsWith("Next (2/"));
        assertTrue(next.performClick());
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof CyleRioWindow
                && server.received.stream().filter(r -> r.contains("\"genre\":\"origin\"")).count() == 2
                && drawn(MessageRoutingTest.topWindow()));

        AbsWindow edit = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(OUT, "edit.png"), edit);
        assertTrue("top " + edit, edit instanceof CyleRioWindow);
        assertEquals(2, server.received.stream().filter(r -> r.contains("\"genre\":\"origin\"")).count()); // both pages sent
        int before = centre(edit);

        // export asks the signed-out user to sign in first
        View export = edit.findViewById(R.id.ll_paper_export_file);
        assertTrue(export.isShown() && export.getHeight() > 0 && export.performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0); // shown and laid out
        Dialog login = ShadowDialog.getLatestDialog();
        ProgramStartTest.screenshot(new File(OUT, "export-login.png"), root, login.getWindow().getDecorView());
        assertTrue("dialog " + login, login instanceof PersonalLoginDialog && login.isShowing());
        login.dismiss();
        // the filter panel over the tool bar lists the filters; a tap on one sends the page with that filter's genre
        View grey = text(((CyleRioWindow) edit).getFilterSelectView(), "filter_grayscaling", false);
        assertTrue(grey.isShown() && ((View) grey.getParent().getParent()).performClick());
        ProgramStartTest.waitUntil(() -> server.received.get(server.received.size() - 1).contains("\"genre\":\"grayscaling\"")
                && drawn(edit) && grey(centre(edit)) && centre(edit) != before); // the grey answer shows
        ProgramStartTest.screenshot(new File(OUT, "filter.png"), root);
        assertTrue(server.received.toString(), server.received.get(server.received.size() - 1).contains("\"genre\":\"grayscaling\""));
        int after = centre(edit);
        assertTrue(Integer.toHexString(before) + " -> " + Integer.toHexString(after), after != before // the grey answer shows
                && Color.red(after) == Color.green(after) && Color.green(after) == Color.blue(after));
        // page adjustment shows the page row; its crop item opens the crop window on the first of the two pages
        View adjust = text(edit, ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_dc0db802), false);
        assertTrue(adjust.isShown() && ((View) adjust.getParent()).performClick());
        ProgramStartTest.waitUntil(() -> text(((CyleRioWindow) edit).getLevel2BottomPanel(), ResourceUtil.getString(R.string.sk_cylerio_adjust), false) != null);
        View clip = text(((CyleRioWindow) edit).getLevel2BottomPanel(), ResourceUtil.getString(R.string.sk_cylerio_adjust), false);
        ViewGroup layer = (ViewGroup) ((CyleRioWindow) edit).getLevel2BottomPanel().getParent(); // the page row stays under the loading view
        assertTrue(layer.indexOfChild(((CyleRioWindow) edit).getProgressLoading()) > layer.indexOfChild(((CyleRioWindow) edit).getLevel2BottomPanel()));
        assertTrue(clip.isShown() && ((View) clip.getParent().getParent()).performClick());
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof DefaultMultiImageCropWindow && text(MessageRoutingTest.topWindow(), "1/2", false) != null);
        AbsWindow crop = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(OUT, "crop.png"), root);
        assertTrue("top " + crop, crop instanceof DefaultMultiImageCropWindow);
        assertNotNull(text(crop, "1/2", false));
    }

    /** The view whose text is (or, with prefix, starts with) text. */
    /** Without the turbojpeg library a plain JPEG still decodes through the platform decoder. */
    @Test
    public void jpegDecodesWithoutTheTurboLibrary() throws Exception {
        for (String name : new String[] {"compressEnabled", "decodeEnabled"}) { // the config's defaults
            Field field = ImageCompressor2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Bitmap decoded = ImageCompressor2.decodeScaledBytes(jpeg.toByteArray(), 1f, 0, true, null);
        assertNotNull(decoded);
        assertEquals(120, decoded.getWidth());
    }

    /** A page with no cache id or URL gets no entry; removing that page must not throw. */
    @Test
    public void removingAPageThatHadNoCacheEntry() {
        ScanDataHub hub = new ScanDataHub();
        ScanDataList list = new ScanDataList();
        hub.addObserver(list);
        ScanDataParameter page = new ScanDataParameter("paper");
        page.setFilter("cache_1"); // the result image, kept as the cache id
        page.setQuery("url_1"); // the result type, kept as the URL
        hub.notifyScanDataChanged(page);
        hub.notifyScanDataChanged(new ScanDataParameter("paper"));
        hub.notifyPageRemoved(1);
        assertEquals("url_1", list.findItemValue(0, "cache_1"));
    }

    private static View text(View view, String text, boolean prefix) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (prefix ? shown.startsWith(text) : shown.equals(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text, prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour drawn at the centre of the edit window's page view. */
    private static int centre(AbsWindow edit) {
        View page = ProgramStartTest.find(edit, StatefulPageImageView.class);
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Whether the edit window's page view shows a picture: nothing (clear) or white before. */
    private static boolean drawn(AbsWindow edit) {
        View page = ProgramStartTest.find(edit, StatefulPageImageView.class);
        return page != null && page.getWidth() > 0 && Color.alpha(centre(edit)) == 0xff && centre(edit) != Color.WHITE;
    }

    private static boolean grey(int colour) {
        return Color.red(colour) == Color.green(colour) && Color.green(colour) == Color.blue(colour);
    }
}
