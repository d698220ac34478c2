package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.webkit.ValueCallback;
import android.widget.TextView;

import app.reorder.ReorderContext;
import app.reorder.ReorderItem;

import com.alrivik.chat.upload.PickOriginResult;
import com.alrivik.feature.aichat.AiChatFilePicker;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.feature.filepicker.camera.file.view.QTreeItemView;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.setting.view.window.DownloadSettingWindow;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import com.bririlin.browser.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import message.EventDispatcher;
import message.MessageIds;
import picker.PickerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The program started as a user does (ProgramStartTest.launch), then messages sent to its controllers. */
@RunWith(RobolectricTestRunner.class)
public class MessageRoutingTest {
    /**
     * Messages sent under their senders' names reach the controllers that ControllerRegistrar registered for them, in
     * the program MainController set up: the web window answers which window is on top, the home page that it is
     * built, settings opens its window.
     */
    @Test
    public void messagesReachTheRegisteredControllers() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        assertTrue(topWindow() instanceof WebWindow); // GET_CURRENT_WINDOW (a sender's name) = WebController's GET_TOP_WINDOW
        AtomicReference<Boolean> homePageMade = new AtomicReference<>();
        dispatcher.sendMessageSync(MessageIds.QUERY_HOMEPAGE_STATE, 0, 0, (ValueCallback<Boolean>) homePageMade::set);
        assertEquals(Boolean.TRUE, homePageMade.get()); // HomepageController built the page on CREATE_HOMEPAGE

        dispatcher.sendMessageSync(MessageIds.SHOW_MAIN_SETTING);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(topWindow() instanceof DefaultSettingWindow);
        joinedSenderNamesOpenTheirWindows(activity);
    }

    /**
     * Sender names that MessageIds joins to their handlers' ids: the file-import deep link (FILE_IMPORT_OPEN), the
     * AI chat's file picker (SELECT_FILE), the image picker of the search bar and home tools (OPEN_IMAGE_PICKER and
     * the JS API's MSG_OPEN_IMAGE_PICKER), and the scan editor's page reorder (OPEN_REORDER_WINDOW) and the download page's setting button
     * (OPEN_DOWNLOAD_SETTING).
     */
    private static void joinedSenderNamesOpenTheirWindows(BrowserActivity activity) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "minutes.pdf").toPath(), PdfViewerTest.twoPagePdf());
        Files.write(new File(docs, "photo.jpg").toPath(), new byte[]{1, 2, 3});
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&qk_params=%7B%22pdf_export%22%3A%221%22%2C%22max_count%22%3A%22many%22%7D"); // max_count: a slip
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(topWindow(), QTreeItemView.class) != null); // read on a worker
        AbsWindow picker = topWindow();
        assertTrue(String.valueOf(picker), picker instanceof QFilePickerWindow);
        QTreeItemView row = ProgramStartTest.find(picker, QTreeItemView.class);
        assertEquals("minutes.pdf", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        List<PickOriginResult> picked = new ArrayList<>();
        new AiChatFilePicker().pickFileWithType(2, "PDF", picked::add);
        DiscoveryTest.run(2);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof QFilePickerWindow && topWindow() != picker);

        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, new PickerRequest(false, 1, null));
        DiscoveryTest.run(1);
        AbsWindow imagePicker = topWindow();
        assertTrue(String.valueOf(imagePicker), imagePicker instanceof MellaZoImagePickerWindow);
        dispatcher.sendMessage(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, new PickerRequest(false, 3, null));
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof MellaZoImagePickerWindow && topWindow() != imagePicker);

        ReorderContext pages = new ReorderContext().addItems(Arrays.asList(new ReorderItem("a", 0), new ReorderItem("b", 1)));
        dispatcher.sendMessage(MessageIds.OPEN_REORDER_WINDOW, 0, 0, pages);
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof ReorderWindow);

        dispatcher.sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE); // the main menu's Download entry
        DiscoveryTest.run(1);
        assertTrue(topWindow().findViewById(R.id.ll_download_setting).performClick());
        DiscoveryTest.run(1);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof DownloadSettingWindow);
    }

    static AbsWindow topWindow() {
        AtomicReference<AbsWindow> top = new AtomicReference<>();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                (ValueCallback<AbsWindow>) top::set);
        return top.get();
    }
}
