package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.MessageRoutingTest.topWindow;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;
import app.asset.upload.FlutterUrlBuilder;
import app.camera.dispatch.CameraOpenAdapter;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.reorder.ReorderContext;
import app.reorder.ReorderItem;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.filepicker.camera.image.PhotoPreWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.setting.view.window.ToolbarSettingWindow;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropWindow;
import com.alrivik.feature.study.edit.task.main.CyleRioTask;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.paint.NormalPaintRemoveWindow;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.restoration.RestorationResultWindow;
import com.alrivik.feature.study.reorder.view.ReorderItemView;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.feature.upgrade.DownloadToastClickListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.evmeza.pdf.WebToPdfSelectDialog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import message.EventDispatcher;
import message.MessageIds;
import photoview.ImageInfo2;
import photoview.PhotoBrowserLauncher;
import picker.PickerRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Senders' message names that MessageIds joins to the handlers reading the same payload, in the started program:
 * settings, toolbar settings, download page, new window, read mode's save as PDF, home navigation, eraser, a reorder
 * page's photo preview, restoration, topic crop, asset pages, photo browser, picker, sign-in and paper edit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinedMessagesTest {
    @Test
    public void senderNamesOpenTheirHandlersWindows() throws Exception {
        View screen = ProgramStartTest.launch().getWindow().getDecorView();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        assertTrue(String.valueOf(topWindow()), sent(MessageIds.OPEN_SETTINGS, null) instanceof DefaultSettingWindow);
        Map<String, Object> guide = new HashMap<>(); // the toolbar menu guide's "go to setting"
        guide.put("statParams", new HashMap<>(Collections.singletonMap("src", "user_center")));
        assertTrue(sent(MessageIds.MSG_GO_SETTING, guide) instanceof ToolbarSettingWindow);
        new DownloadToastClickListener().onClick(null); // OPEN_DOWNLOAD_MANAGER: a tap on the download toast
        assertTrue(String.valueOf(after(1)), topWindow().findViewById(R.id.ll_download_setting) != null);
        RecentUtils.openUrlInNewWindow("https://www.example.com/recent"); // MSG_OPEN_URL_NEW_WINDOW
        assertEquals("https://www.example.com/recent", ((WebWindow) after(1)).getWebView().getUrl());
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_AS_PDF, 3); // the read mode's entry
        assertTrue(after(1) instanceof WebWindow && ProgramStartTest.find(screen, WebToPdfSelectDialog.class) != null);
        AtomicReference<Boolean> added = new AtomicReference<>();
        String navi = "https://www.example.com/navi";
        sent(MessageIds.ADD_NAVI, new Object[]{"Navi", navi, null, (ValueCallback<Boolean>) added::set, 6});
        AtomicReference<List<String>> urls = new AtomicReference<>();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_ALL_NAVIGATION_URLS, 0, 0,
                (ValueCallback<List<String>>) urls::set);
        assertTrue(urls.get() + " " + added.get(), Boolean.TRUE.equals(added.get()) && urls.get().contains(navi));
        ShadowChoreographer.setPaused(true); // frames follow the clock: the eraser's guide animates forever
        File photo = PhotoTranslateTest.picture(); // a page, cached as two pictures
        CacheItem.SmartImageCache picture = cached(photo), second = cached(photo);
        CameraOpenAdapter.startEraser(picture, "camera_pic_longpress_eraser"); // OPEN_ERASER: a long press's eraser
        ProgramStartTest.waitUntil(() -> { // the picture is decoded on a worker
            PaintingsGroupView paint = ProgramStartTest.find(topWindow(), PaintingsGroupView.class);
            return paint != null && paint.getOriginBitmap() != null;
        });
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof NormalPaintRemoveWindow);
        ProgramStartTest.screenshot(new File("target/msgs-eraser.png"), topWindow());
        assertNotNull(ProgramStartTest.find(topWindow(), PaintingsGroupView.class).getOriginBitmap());
        ReorderContext pages = new ReorderContext().addItems(Arrays.asList( // SHOW_PHOTO_PREVIEW: a tap on a page
                new ReorderItem("a", 0).setPath(picture.getKey()), new ReorderItem("b", 1).setPath(second.getKey())));
        sent(MessageIds.OPEN_REORDER_WINDOW, pages);
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(topWindow(), ReorderItemView.class) != null); // its pages' cells
        ProgramStartTest.find(topWindow(), ReorderItemView.class).performClick();
        ProgramStartTest.waitUntil(() -> { // shows the first of both pages, decoded on a worker, drawn
            SubsamplingScaleImageView page = ProgramStartTest.find(topWindow(), SubsamplingScaleImageView.class);
            return page != null && page.getSWidth() > 0;
        });
        AbsWindow preview = topWindow();
        ProgramStartTest.screenshot(new File("target/msgs-preview.png"), preview);
        TextView index = preview.findViewById(R.id.photo_pre_index);
        assertTrue(preview instanceof PhotoPreWindow && "1/2".contentEquals(index.getText()));
        assertEquals(300, ProgramStartTest.find(preview, SubsamplingScaleImageView.class).getSWidth());
        CameraOpenAdapter.startRestoration(photo.getAbsolutePath()); // OPEN_RESTORATION: the picture tools
        assertTrue(String.valueOf(after(1)), topWindow() instanceof RestorationResultWindow);
        CameraCropController.CropRequestBuilder crop = CameraCropController.CropRequestBuilder.create(picture)
                .setSubTab(NorsaNixID.STUDY_TOPIC) // as the translation result asks a topic search
                .setRequest(NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, null).buildRequestParam());
        assertTrue(String.valueOf(topWindow()), sent(MessageIds.OPEN_TOPIC_CROP, crop) instanceof CameraCropWindow);
        String exported = FlutterUrlBuilder.buildHomeUrlWithWindowRemove("camera_export", null); // export dialog's
        opensFlutterPage(MessageIds.MSG_OPEN_FLUTTER_PAGE, exported);
        opensFlutterPage(MessageIds.OPEN_CLOUD_HOME, FlutterUrlBuilder.buildHomeUrl("pdf_export")); // PDF export's
        String site = "https://www.example.com/"; // a page's pictures in the photo browser
        List<ImageInfo2> pictures = Collections.singletonList(new ImageInfo2(site + "a.png", 64, 48, site));
        String photos = PhotoBrowserLauncher.buildPhotoBrowserUrl(pictures, site, "", 0);
        opensFlutterPage(MessageIds.MSG_OPEN_PHOTO_BROWSER, photos);
        PickerRequest pick = new PickerRequest(false, 2, null); // the AI studio's publish picker
        assertTrue(sent(MessageIds.SHOW_IMAGE_PICKER, pick) instanceof MellaZoImagePickerWindow);
        DialogConfig login = new DialogConfig();
        login.setTitle("2"); // a dialog, as copy-to-PDF asks
        sent(MessageIds.OPEN_LOGIN_PAGE, login);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        CyleRioTask task = new CyleRioTask("screen_recorder", null);
        CaptureItem page = new CaptureItem("history");
        page.setFileImage(new ScanSource(photo.getAbsolutePath()));
        task.submitResults(new ArrayList<>(Collections.singletonList(page)), false);
        sent(MessageIds.PAPER_EDIT, task.getEditContext());
        assertTrue(String.valueOf(after(5)), topWindow() instanceof CyleRioWindow);
    }

    private static CacheItem.SmartImageCache cached(File file) {
        CacheItem.SmartImageCache picture = new CacheItem.SmartImageCache().setPath(file.getAbsolutePath());
        CacheManager.getInstance().getCacher().put(picture);
        return picture;
    }

    private static void opensFlutterPage(int id, String url) throws InterruptedException {
        String link = ((FlutterAppWindow) sent(id, url)).getDeepLink(); // with params of its own
        assertTrue(link, link.startsWith(url.substring(0, url.indexOf("qk_params"))));
    }

    private static AbsWindow sent(int id, Object payload) throws InterruptedException {
        EventDispatcher.getInstance().sendMessage(id, 0, 0, payload);
        return after(1);
    }

    private static AbsWindow after(int seconds) throws InterruptedException {
        DiscoveryTest.run(seconds);
        return topWindow();
    }
}
