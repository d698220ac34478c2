package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.publish.business.QKPublishWindow;
import com.bririlin.publish.business.widget.PublishImageSelectorView;
import com.bririlin.publish.business.widget.TitleEditContentView;
import com.bririlin.publish.business.widget.TopicEditTextView;
import com.seltarel.view.NoteItemView;
import com.seltarel.view.PlanetFeedWindow;
import com.seltarel.view.PublishButton;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;
import stubserver.PlanetServer;

/**
 * Community. A planet link opens the planet's web page (the native page is off by default); the page's
 * planet.openPublisher opens the publish window, which takes a title, a text and a picture picked from the album and
 * publishes to the planet server (picture through its upload slot); an empty post leaves the publish button unpressable.
 * With the cloud setting qk_planet_detail_native on, the link opens the native planet window with its feed from the
 * planet server, the post among its notes; its publish button asks for sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    private static final String PLANET = "https://planet.example/blm/app-planet-fe-947/planet-detail?planet_id=p100&from=share";
    private static final File OUT = new File("target/community");

    @Test
    public void planetFeedAndPublish() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        assertTrue(OUT.mkdirs() || OUT.isDirectory());

        PlanetServer server = new PlanetServer();
        server.givePlanet("p100", "Night Sky");
        server.giveNote("p100", "ann", "Orion tonight", "Clear sky over the hill");
        server.pointClientAt();
        OpenUrlTest.view(activity, PLANET);
        WebWindow page = (WebWindow) MessageRoutingTest.topWindow();
        assertEquals(PLANET, page.getWebView().getUrl());

        ShadowChoreographer.setPaused(true); // frames follow the clock: the publish window lays itself out on every frame
        new JSSdkContext(page).invoke("planet.openPublisher", "{\"planet_id\":\"p100\"}", String.valueOf(page.getID()), "0", null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AbsWindow publish = MessageRoutingTest.topWindow();
        assertTrue("top " + publish, publish instanceof QKPublishWindow);
        TextView title = ProgramStartTest.find(publish, TitleEditContentView.class);
        title.setText("Orion");
        title.setText(""); // an empty post: the publish button cannot be pressed
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View send = PageTranslateTest.text(publish, "发布");
        assertFalse(send.isClickable());
        title.setText("Orion over the hill");
        // a topic typed right after '#' in a text near its 1000-character cap keeps only the room left
        TopicEditTextView nearlyFull = new TopicEditTextView(activity);
        nearlyFull.setText("a".repeat(994) + "#");
        nearlyFull.setSelection(995);
        assertEquals(5, nearlyFull.filterInput("b".repeat(25), "b".repeat(25), nearlyFull.getText().toString()).length());
        ProgramStartTest.find(publish, TopicEditTextView.class).setText("Three stars of the belt, clear as glass.");

        // a picture from the album: the add slot opens the album picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap sky = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        sky.eraseColor(Color.RED);
        sky.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(dir, "sky.jpg")));
        Robolectric.setupContentProvider(PictureImportTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        sky.copyPixelsToBuffer(ByteBuffer.allocate(sky.getByteCount()));
        PublishImageSelectorView images = ProgramStartTest.find(publish, PublishImageSelectorView.class);
        assertTrue(((ViewGroup) ProgramStartTest.find(images, RecyclerView.class)).getChildAt(0).performClick()); // the add slot
        ProgramStartTest.waitUntil(() -> PictureImportTest.pictures(MessageRoutingTest.topWindow()) > 0);
        CameraImagePickerWindow picker = (CameraImagePickerWindow) MessageRoutingTest.topWindow();
        assertTrue(((ViewGroup) ProgramStartTest.find(picker, ImagePickerItemView.class)).getChildAt(1).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView next = (TextView) ((ViewGroup) picker.getBottomBar()).getChildAt(2);
        assertTrue(next.getText().toString().startsWith("Next (1/") && next.performClick());
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof QKPublishWindow
                && !images.getSelectedImages().isEmpty() && send.isClickable());
        assertTrue(MessageRoutingTest.topWindow() instanceof QKPublishWindow);
        assertEquals(1, images.getSelectedImages().size());
        assertTrue(send.isClickable());
        ProgramStartTest.screenshot(new File(OUT, "publish.png"), root);
        assertTrue(send.performClick());
        // a tap while offline during the upload keeps it publishing: a tap once online again starts no second post
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(send.performClick());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertTrue(send.performClick());
        // the picture goes up through the token server's slot, then the post is kept by the planet server
        ProgramStartTest.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && server.notes("p100").size() > 1);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        org.json.JSONObject post = server.notes("p100").get(1); // kept by the planet server, with the uploaded picture
        assertTrue(post.getString("content").contains("Three stars") && post.getJSONArray("images").getJSONObject(0).getString("url").startsWith(server.address() + "/objects/"));
        for (int i = 0; i < 50 && server.notes("p100").size() < 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, server.notes("p100").size()); // one post, not two

        // the native planet page, behind its cloud setting, with its feed from the planet server
        CMSDataItem on = new CMSDataItem();
        on.items = new ArrayList<>(Collections.singletonList(new JSONObject(Collections.singletonMap("value", (Object) "1"))));
        CMSDataCacheManager.getInstance().setItems("qk_planet_detail_native", new ArrayList<>(Collections.singletonList(on)));
        OpenUrlTest.view(activity, PLANET);
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof PlanetFeedWindow
                && PageTranslateTest.text(MessageRoutingTest.topWindow(), "Night Sky") != null
                && PageTranslateTest.text(MessageRoutingTest.topWindow(), "Orion over the hill") != null);
        AbsWindow planet = MessageRoutingTest.topWindow();
        assertTrue("top " + planet, planet instanceof PlanetFeedWindow);
        ProgramStartTest.screenshot(new File(OUT, "planet.png"), root);
        assertNotNull(PageTranslateTest.text(planet, "Night Sky"));
        assertNotNull(PageTranslateTest.text(ProgramStartTest.find(planet, NoteItemView.class), "Orion tonight"));
        assertNotNull(PageTranslateTest.text(planet, "Orion over the hill")); // the post made above

        assertTrue(ProgramStartTest.find(planet, PublishButton.class).performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        server.stop();
    }
}
