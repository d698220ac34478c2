package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import message.EventDispatcher;
import message.MessageIds;

/**
 * The picture callback of an AirShip content web view: it shows a page picture full screen in the
 * photo viewer window (SHOW_PHOTO_VIEWER) and closes it again (CLOSE_PHOTO_VIEWER), as the web
 * window's picture viewer does, and tells the AirShip window whether the viewer is showing.
 */
public class PictureCallbackFeature implements PictureViewCallback {

    private CommonPhotoViewerWindow viewerWindow;

    /** Opens the viewer on an http(s) image; other urls open nothing. */
    void showPicture(Context context, String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        hidePicture();
        CommonPhotoViewerWindow viewer = new CommonPhotoViewerWindow(context);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> hidePicture());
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
        }, "AirShipPictureViewer").start();
    }

    @Override
    public boolean isPictureShowing() {
        return viewerWindow != null && viewerWindow.getParent() != null;
    }

    @Override
    public void hidePicture() {
        if (viewerWindow != null) {
            viewerWindow = null;
            EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_PHOTO_VIEWER);
        }
    }
}
