package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.pictureeditor.PictureEditorWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;
import com.veltatix.base.view.BottomContainer;
import com.veltatix.base.view.NavigationBar;
import com.veltatix.editor.caption.view.CaptionInputView;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.utils.ImageLoadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import app.adrequest.AdRequestParams;
import app.adrequest.QkLinkHelper;
import app.tortarel.StoryboardXmlBuilder;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The cloud drive's picture page pre-compresses each chosen picture through its channel (pictureEditorPreCompress; a
 * call without imageInfo is refused), then opens the editor with the deep link picture_editor/editpage: the editor
 * window shows the first picture, its tool bar, and a tap on Filter opens the filter panel. (The effect engine stays
 * unlicensed here, so the page releases it and Done writes no file.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditorTest {

    @Test
    public void deepLinkOpensEditorWithPictureToolsAndFilterPanel() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        File out = new File("target/pictureeditor");
        out.mkdirs();
        JSONArray images = new JSONArray();
        images.put(picture(activity.getCacheDir(), "sea", 640, 480, Color.BLUE));
        images.put(picture(activity.getCacheDir(), "wall", 480, 640, Color.RED));

        assertEquals(Boolean.FALSE, preCompress(null)); // no imageInfo: refused
        for (int i = 0; i < images.length(); i++) {
            assertEquals(Boolean.TRUE, preCompress(images.getJSONObject(i)));
        }
        // an anchor that is not JSON refuses the request: no editor opens, nothing throws
        CameraWindowTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=picture_editor&qk_module=editpage"
                + "&qk_params=" + Uri.encode(Uri.encode(new JSONObject().put("images", images).put("anchor", "top").toString())));
        assertFalse(MessageRoutingTest.topWindow() instanceof PictureEditorWindow);
        JSONObject params = new JSONObject().put("images", images).put("scene", "normal");
        CameraWindowTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=picture_editor&qk_module=editpage"
                + "&qk_params=" + Uri.encode(Uri.encode(params.toString())));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AbsWindow top = MessageRoutingTest.topWindow();
        View root = activity.getWindow().getDecorView();
        ProgramStartTest.screenshot(new File(out, "opened.png"), root);
        assertTrue("top " + top, top instanceof PictureEditorWindow);
        ImageView holder = top.findViewById(R.id.iv_holder);
        assertTrue(holder.isShown());
        assertEquals(640, ((BitmapDrawable) holder.getDrawable()).getBitmap().getWidth()); // the first picture
        NavigationBar tools = ProgramStartTest.find(top, NavigationBar.class);
        assertNotNull(tools);
        View filter = text(tools, "Filter");
        assertNotNull(text(tools, "Adjust"));
        assertNotNull(filter);

        assertTrue(((View) filter.getParent()).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ProgramStartTest.screenshot(new File(out, "filter.png"), root);
        BottomContainer panel = top.findViewById(R.id.fl_bottom_container);
        assertNotNull(ProgramStartTest.find(panel, OperationLayout.class)); // the filter panel with its strength bar
        // Done while no filter tab is chosen (none load here) goes through without throwing
        assertTrue(panel.findViewById(R.id.iv_complete).performClick());
    }

    @Test
    public void editPageLinkWithoutSceneKeepsTheDefaultScene() throws Exception {
        AdRequestParams link = QkLinkHelper.INSTANCE.parseDeeplink("https://www.app.example/?qk_tech=native"
                + "&qk_biz=picture_editor&qk_module=editpage&qk_params=" + Uri.encode(Uri.encode("{\"images\":[]}")));
        assertEquals("normal", link.getExtraOrDefault("scene", "normal")); // the default ImageEditHandler passes
    }

    @Test
    public void captionInputCutsALongDefaultTextToItsLimit() {
        CaptionInputView input = new CaptionInputView(RuntimeEnvironment.getApplication(), 0, "a".repeat(120));
        EditText edit = input.findViewById(R.id.et_caption_input);
        assertEquals(100, edit.getText().length());
        assertEquals(100, edit.getSelectionEnd()); // the cursor after the last character
    }

    @Test
    public void watermarkCaptionWithAmpersandGivesAWellFormedStoryboard() throws Exception {
        WorkMarkData mark = new WorkMarkData();
        mark.setDefault(1);
        mark.texts[0] = "Tom & Jerry";
        String xml = StoryboardXmlBuilder.getInstance().build(mark);
        Element track = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("textTrack").item(0);
        assertEquals("Tom & Jerry", track.getAttribute("source"));
    }

    @Test
    public void widePictureKeepsItsSampledSize() throws Exception {
        // 10000 wide: read at half size, which is within the 5000 cap, so that size is the picture's size
        String path = picture(RuntimeEnvironment.getApplication().getCacheDir(), "pano", 10000, 500, Color.GREEN)
                .getString("file_path");
        NvSize size = ImageLoadUtil.getImageSize(path);
        assertEquals(5000, size.getWidth());
        assertEquals(250, size.getHeight());
    }

    private static JSONObject picture(File dir, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return new JSONObject().put("file_path", file.getAbsolutePath()).put("file_id", name)
                .put("width", width).put("height", height);
    }

    /** The picture page's channel call; the answer comes once the picture is compressed (off the main thread). */
    private static Object preCompress(JSONObject image) throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        if (image != null) {
            HashMap<String, Object> info = new HashMap<>();
            for (java.util.Iterator<String> keys = image.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.put(key, image.get(key));
            }
            args.put("imageInfo", info);
        }
        args.put("scene", "normal");
        Object[] answer = new Object[1];
        new CloudDrivePlugin().onMethodCall(new MethodCall("pictureEditorPreCompress", args), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String code, String message, Object details) {
                answer[0] = code;
            }

            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        ProgramStartTest.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
