package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.camera.jsbridge.CameraJsApiHandler;
import app.jssdk.ResultCallback;
import com.alrivik.feature.filepicker.BaseFilePickerWindow;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.webwindow.WebWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.uc.base.jssdk.JSApiParams;
import message.EventDispatcher;
import message.MessageIds;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's file input (the web window's WebChromeClient.onShowFileChooser): a document input opens the system
 * picker, and the file picked on this machine's storage is handed back to the page; an image input first asks album
 * or camera, the album opens the system image picker and the pictures picked go back to the page; a cancelled pick
 * answers the page with nothing. The camera's album picker (OPEN_CAMERA_PICKER) opens its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePickerTest {

    @Test
    public void fileInputHandsPickedFilesBackToPage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        OpenUrlTest.view(activity, "https://example.com/upload");
        View root = activity.getWindow().getDecorView();
        WebView webView = ProgramStartTest.find(ProgramStartTest.find(root, WebWindow.class), WebView.class);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.pdf");
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());

        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        assertTrue(chrome.onShowFileChooser(webView, page, params("application/pdf", WebChromeClient.FileChooserParams.MODE_OPEN)));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, answers.size());
        assertEquals(Uri.fromFile(doc), answers.get(0)[0]);

        // a cancelled pick answers the page with nothing
        chrome.onShowFileChooser(webView, page, params("application/pdf", WebChromeClient.FileChooserParams.MODE_OPEN));
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // an image input: album or camera; the album picks two pictures
        chrome.onShowFileChooser(webView, page, params("image/*", WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, RuntimeEnvironment.getApplication().getString(com.bririlin.browser.R.string.web_upload_albumn));
        pick = shadow.getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri first = Uri.parse("content://media/external/images/media/11");
        Uri second = Uri.parse("content://media/external/images/media/12");
        Intent result = new Intent();
        result.setClipData(android.content.ClipData.newRawUri("", first));
        result.getClipData().addItem(new android.content.ClipData.Item(second));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(3, answers.size());
        assertEquals(2, answers.get(2).length);
        assertEquals(second, answers.get(2)[1]);

        // the camera's album picker (OPEN_CAMERA_PICKER) opens over the page once storage may be read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        CameraJsApiHandler.openTakePhoto(new JSONObject().put("maxCount", 2), picked -> { });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof CameraImagePickerWindow);
        // a page that names its scene as text still gets the picker
        Object album = MessageRoutingTest.topWindow();
        CameraJsApiHandler.openTakePhoto(new JSONObject().put("maxCount", 2).put("scene", "camera"), picked -> { });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof CameraImagePickerWindow && MessageRoutingTest.topWindow() != album);
    }

    @Test
    public void selectPathPickerOpensForAFolderWithADollarSign() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        JSONObject args = new JSONObject().put("file_type", "image").put("target_path", "/Budget $2024")
                .put("crumbs_str", "[{\"fid\":\"7\",\"file_name\":\"Budget $2024\"}]")
                .put("select_path_url", "https://drive.example/select?crumbs=crumbs_str&path=target_path");
        EventDispatcher.getInstance().sendMessage(MessageIds.SELECT_PATH, 0, 0, new Object[]{
                new JSApiParams("clouddrive.selectPath", args, 1, null), (ResultCallback) result -> { }});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof BaseFilePickerWindow);
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static WebChromeClient.FileChooserParams params(String accept, int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(accept);
            }
        };
    }
}
