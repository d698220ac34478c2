package com.alrivik.feature.study.imageviewer;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Drives the immersive image viewer: loads the image (downloading a remote one into the cache
 * first) with the loading animation, offers reload after a failure, saves the image to the
 * gallery, and restores the system UI when the window closes.
 */
public class ImmerseWindowPresenter implements TransformListener, WindowCallbacks {

    private static final float DEFAULT_MAX_SCALE = 4f;

    private final WindowManager2 windowManager;
    private final ImmerseImageViewerWindow window;
    private ImmerseImageData imageData;
    /** Local file of the shown image, null until it is loaded. */
    private String localPath;
    private boolean destroyed;

    public ImmerseWindowPresenter(WindowManager2 windowManager, ImmerseImageViewerWindow window) {
        this.windowManager = windowManager;
        this.window = window;
    }

    public void setImageData(ImmerseImageData data) {
        this.imageData = data;
    }

    public void onCreate() {
        if (imageData == null) {
            return;
        }
        if (!TextUtils.isEmpty(imageData.mainText)) {
            window.setMainText(imageData.mainText);
        } else if (!TextUtils.isEmpty(imageData.title) || !TextUtils.isEmpty(imageData.detail)) {
            window.showResult(imageData.title, imageData.subtitle, imageData.detail);
        }
        loadImage();
    }

    public void reload() {
        window.hideReload();
        loadImage();
    }

    private void loadImage() {
        final String url = imageData == null ? null : imageData.imageUrl;
        if (TextUtils.isEmpty(url)) {
            window.showReload();
            return;
        }
        window.showLoading();
        final Context context = window.getContext();
        ThreadManager.execute(() -> {
            final String path = resolveLocalFile(context, url);
            ThreadManager.runOnUiThread(() -> onImageLoaded(path));
        });
    }

    private void onImageLoaded(String path) {
        if (destroyed) {
            return;
        }
        window.hideLoading();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        if (path == null || options.outWidth <= 0 || options.outHeight <= 0) {
            localPath = null;
            window.showReload();
            return;
        }
        localPath = path;
        float maxScale = imageData.maxScale > 0 ? imageData.maxScale : DEFAULT_MAX_SCALE;
        window.showImage(ImageSource.fromFile(path), options.outWidth, options.outHeight, maxScale);
    }

    /** The local file of url: the file itself, or a download into the cache dir; null on failure. */
    private static String resolveLocalFile(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String path = ImageSource.uri(url).getPath();
            return path != null && new File(path).isFile() ? path : null;
        }
        File dir = new File(context.getCacheDir(), "immerse_image");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves the shown image into the gallery (Pictures). */
    public void download() {
        final String path = localPath;
        if (path == null) {
            return;
        }
        final Context context = window.getContext();
        ThreadManager.execute(() -> {
            final boolean saved = saveToGallery(context, path);
            ThreadManager.runOnUiThread(() -> ToastManager.getInstance().showToast(
                    saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT));
        });
    }

    private static boolean saveToGallery(Context context, String path) {
        String name = "immerse_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                copy(in, out);
            }
            return true;
        } catch (Exception e) {
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        destroyed = true;
        window.restoreSystemUi();
        windowManager.handleWindowExit(immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View view) {
        return view instanceof AbsWindow ? windowManager.getViewBehind((AbsWindow) view) : null;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
    }
}
