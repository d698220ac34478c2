package com.alrivik.feature.webwindow.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.webview.export.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens a page picture full screen in the photo viewer window (SHOW_PHOTO_VIEWER) and closes it
 * again (CLOSE_PHOTO_VIEWER). Without an image url the page's focused image, if any, is shown.
 */
public class PictureViewerListenerImpl implements PictureViewerListener {
    private final WebWindow window;
    private final WindowManager2 windowManager;
    private CommonPhotoViewerWindow viewerWindow;

    public PictureViewerListenerImpl(WebWindow window, WindowManager2 windowManager) {
        this.window = window;
        this.windowManager = windowManager;
    }

    @Override
    public void openPictureViewer(String imageUrl) {
        String url = imageUrl;
        WebView.HitTestResult hit = window.getHitTestResult();
        if (url == null && hit != null && (hit.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            url = hit.getExtra();
        }
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        closePictureViewer();
        CommonPhotoViewerWindow viewer = new CommonPhotoViewerWindow(window.getContext());
        ImageView imageView = new ImageView(window.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> closePictureViewer());
        viewer.addLayer(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewerWindow = viewer;
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PHOTO_VIEWER, 0, 0, viewer);
        final String imageSrc = url;
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageSrc).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // the viewer stays black; a tap closes it
            }
            final Bitmap result = bitmap;
            imageView.post(() -> imageView.setImageBitmap(result));
        }, "PictureViewer").start();
    }

    @Override
    public void closePictureViewer() {
        if (viewerWindow != null) {
            viewerWindow = null;
            EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_PHOTO_VIEWER);
        }
    }

    @Override
    public boolean isPictureViewerOpened() {
        return viewerWindow != null && viewerWindow.getParent() != null;
    }
}
