package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.MessageRoutingTest.topWindow;
import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import app.asset.upload.FlutterUrlBuilder;
import app.camera.dispatch.CameraOpenAdapter;
import app.counting.CountingResultHelper;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.setting.view.window.SmartProtectSettingWindow;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.main.commonweb.CommonWebViewResultWindow;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import java.io.File;
import java.util.Collections;
import message.EventDispatcher;
import message.MessageIds;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Camera routes whose sender names or links now reach their handlers: the camera's logo opens the scan library's
 * Flutter window, pictures shared to the cut-out tool open the cut-out page (OPEN_IMAGE_MATTING = OPEN_MATTING), the
 * album picker closes on its back icon and the Back key, the OCR copy (COPY_TO_CLIPBOARD) copies, and a counting
 * result page's own request (base.postmessage, request-countingTab-result) is answered; the card scan's folder link
 * opens its Flutter page, as does a scanned card's detail (OPEN_CERTIFICATE_DETAIL), and the sniffer toolbox's web
 * protection its setting window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraMediaRoutesTest {
    @Test
    public void cameraRoutesReachTheirHandlers() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);

        // the OCR result's copy: the text is the array's first entry
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        EventDispatcher.getInstance().sendMessage(MessageIds.COPY_TO_CLIPBOARD, 0, 0, "not an array"); // copies nothing
        EraserTest.wait(1);
        assertFalse(clipboard.hasPrimaryClip());
        EventDispatcher.getInstance().sendMessage(MessageIds.COPY_TO_CLIPBOARD, 0, 0, new String[]{"第一行\nsecond line", "", ""});
        ProgramStartTest.waitUntil(clipboard::hasPrimaryClip);
        assertEquals("第一行\nsecond line", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the counting result page asks for the count the capture pipeline stored
        String biz = NorsaNixID.STICK_COUNTING.getUniqueTabId();
        ImageItem2 item = new ImageItem2();
        item.extras.put("result_json", new JSONObject().put("count", 4).put("mode", "others"));
        CountingResultHelper.getInstance(biz).setPostInfo(item);
        CountingTabTest.Page page = new CountingTabTest.Page();
        JSSdkContext context = JsSdkManager.getInstance().createContext(page, 9); // held weakly by the bridge
        String request = new JSONObject().put("data", new JSONObject().put("evtName", "request-countingTab-result")
                .put("biz", "no_such_tab")).toString();
        context.invoke("base.postmessage", request, "1", "0", null); // another tab's
        EraserTest.wait(1);
        assertEquals(0, page.events.size());
        request = request.replace("no_such_tab", biz);
        context.invoke("base.postmessage", request, "2", "0", null);
        ProgramStartTest.waitUntil(() -> !page.events.isEmpty());
        assertEquals(1, page.events.size());
        JSONObject event = page.events.get(0).getJSONObject("data");
        assertEquals("response-countingTab-result", event.getString("evtName"));
        assertEquals(4, event.getJSONObject("count_result").getInt("count"));
        assertTrue(context.isActive());

        // the album picker: its back icon and the Back key close it
        String link = "https://www.app.example/?qk_tech=native&qk_biz=camera_album&qk_module=pic_pick&qk_params="
                + Uri.encode("{\"max_count\":3,\"function\":\"scan_document\",\"entry\":\"scanking\"}");
        OpenUrlTest.view(activity, link);
        ProgramStartTest.waitUntil(() -> topWindow() instanceof CameraImagePickerWindow);
        CameraImagePickerWindow picker = (CameraImagePickerWindow) topWindow();
        View backIcon = ProgramStartTest.find(picker, ImageView.class);
        assertTrue(backIcon.performClick());
        ProgramStartTest.waitUntil(() -> !(topWindow() instanceof CameraImagePickerWindow));
        assertFalse(String.valueOf(topWindow()), topWindow() instanceof CameraImagePickerWindow);
        OpenUrlTest.view(activity, link);
        ProgramStartTest.waitUntil(() -> topWindow() instanceof CameraImagePickerWindow);
        assertTrue(topWindow() instanceof CameraImagePickerWindow);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ProgramStartTest.waitUntil(() -> !(topWindow() instanceof CameraImagePickerWindow));
        assertFalse(String.valueOf(topWindow()), topWindow() instanceof CameraImagePickerWindow);

        // the camera's logo and pictures shared to the cut-out tool
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the camera's frame tracking never ends
        ProgramStartTest.waitUntil(() -> topWindow() instanceof HomeCameraWindow);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof HomeCameraWindow);
        HomeCameraTopToolBar bar = ProgramStartTest.find(topWindow(), HomeCameraTopToolBar.class);
        assertTrue(ProgramStartTest.find(bar, ImageView.class).performClick()); // the logo: a Flutter link as OPEN_URL
        ProgramStartTest.waitUntil(() -> topWindow() instanceof FlutterAppWindow);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof FlutterAppWindow);

        // pictures shared into the app for the cut-out tool: none opens nothing, one opens the cut-out page on it
        CameraOpenAdapter.processImages(Collections.emptyList(), "matting_image", 0);
        EraserTest.wait(1);
        assertTrue(topWindow() instanceof FlutterAppWindow);
        CacheItem.FileCache picture = new CacheItem.FileCache(600000L);
        picture.setFilePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "thing.png").getPath());
        CameraOpenAdapter.processImages(Collections.singletonList(picture), "matting_image", 0);
        ProgramStartTest.waitUntil(() -> topWindow() instanceof CommonWebViewResultWindow);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof CommonWebViewResultWindow);
        Uri cutout = Uri.parse(((CommonWebViewResultWindow) topWindow()).getWebView().getUrl());
        assertEquals("matting_image", cutout.getQueryParameter("sub_tab"));

        // the card scan's folder icon (a Flutter link) and the sniffer toolbox's web protection
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LICENSE_FOLDER, 0, 0, FlutterUrlBuilder.buildFolderUrl("shoot", false));
        ProgramStartTest.waitUntil(() -> topWindow() instanceof FlutterAppWindow
                && ((FlutterAppWindow) topWindow()).getDeepLink().contains("qk_module=folder_page"));
        assertTrue(String.valueOf(topWindow()), ((FlutterAppWindow) topWindow()).getDeepLink().contains("qk_module=folder_page"));
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_CERTIFICATE_DETAIL, 0, 0, // a scanned card's detail
                "https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=certificates_detail");
        ProgramStartTest.waitUntil(() -> topWindow() instanceof FlutterAppWindow
                && ((FlutterAppWindow) topWindow()).getDeepLink().contains("qk_module=certificates_detail"));
        assertTrue(String.valueOf(topWindow()), ((FlutterAppWindow) topWindow()).getDeepLink().contains("qk_module=certificates_detail"));
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SMART_PROTECT, 0, 0, "web");
        ProgramStartTest.waitUntil(() -> topWindow() instanceof SmartProtectSettingWindow);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof SmartProtectSettingWindow);
    }
}
