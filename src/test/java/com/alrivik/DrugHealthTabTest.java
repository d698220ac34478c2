package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.DrugTraceServer;

/**
 * The camera's drug tab (its tab list from the server's cms_camera_tab_list): a picked picture without a code opens
 * nothing; a picture holding a drug trace code (a QR code of 8 and 19 digits) is looked up at the gateway and the
 * trace link it answers opens in a web window. The health (food) tab opens the universal result window on its pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrugHealthTabTest {

    @Test
    public void drugCodeAndFoodPicturesOpenTheirResults() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        DrugTraceServer server = new DrugTraceServer();
        server.pointClientAt();
        tabList("drug");
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AbsWindow camera = open(activity, "drug");
        pick(camera, picture(null)); // nothing in it: nothing is asked, nothing opens
        wait(80);
        assertEquals(0, server.received.size());
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        pick(camera, picture("81234567890123456789"));
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof WebWindow);
        File out = new File("target/drughealth");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "drug.png"), activity.getWindow().getDecorView());
        assertEquals(Collections.singletonList("81234567890123456789"), server.received);
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, top instanceof WebWindow);
        assertTrue(((WebWindow) top).getUrl().contains("code%3D81234567890123456789"));

        for (int i = 0; i < 3 && !(MessageRoutingTest.topWindow() instanceof WebWindow && MessageRoutingTest.topWindow() != top); i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back to the home page
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            wait(20);
        }
        tabList("health");
        camera = open(activity, "health");
        pick(camera, picture(null));
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof UniversalResultWindow);
        ProgramStartTest.screenshot(new File(out, "health.png"), activity.getWindow().getDecorView());
        top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, top instanceof UniversalResultWindow);
        assertEquals(NorsaNixID.HEALTH, UniversalResultWindow.getResultData((UniversalResultWindow) top).getSubTabId());
        server.stop();
    }

    private static void tabList(String id) { // the camera's tab list as the server gives it: recognition and the tab
        String tab = "{'tabId':'%1$s','tabName':'%1$s','subList':[{'subId':'%1$s','function':'%1$s','enable':'1'}]}";
        CMSDataItem item = new CMSDataItem();
        item.items = new ArrayList<>(Collections.singletonList(JSON.parseObject("{'listId':'default','tabList':["
                + String.format(tab, "common") + "," + String.format(tab, id) + "]}")));
        CMSDataCacheManager.getInstance().setItems("cms_camera_tab_list", new ArrayList<>(Collections.singletonList(item)));
    }

    private static AbsWindow open(BrowserActivity activity, String title) throws Exception {
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View tab = QuestionSearchTest.tab(ProgramStartTest.find(camera, CameraTabRecyclerView.class), title);
        assertNotNull(tab); // the two tabs of the list are both in view
        assertTrue(tab.performClick());
        wait(30);
        return camera;
    }

    private static void pick(AbsWindow camera, File file) throws Exception {
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel"); // as the album import hands its pick over
        field.setAccessible(true);
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L);
        picked.setFilePath(file.getPath());
        ((ExtendedViewModelHub) field.get(camera)).getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
    }

    private static void wait(int tenths) throws InterruptedException { // decoding and the lookup run on other threads
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static File picture(String code) throws Exception { // white, with the code as a QR code when one is given
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (code != null) {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
            for (int i = 0; i < 300 * 300; i++) {
                bitmap.setPixel(i % 300, i / 300, matrix.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), (code == null ? "plain" : "code") + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
