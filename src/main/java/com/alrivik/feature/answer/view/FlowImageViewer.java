package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ucweb.common.util.thread.ThreadManager;
import com.xfw.windowmanager.FloatWindowManager;

import java.io.File;

/**
 * Float-window picture viewer of the answer window (flowWindow.showImageViewer): the picture is
 * fitted on a black backdrop over the whole screen, and a tap takes the viewer away. setImageUrl
 * reads a local path directly and downloads a web address first; the file is shown on the main
 * thread through FlowImageLoadTask.
 */
public class FlowImageViewer extends FrameLayout {

    /** The handle FlowImageLoadTask shows a loaded file through. */
    public final class Viewer {
        public final FlowImageViewer outer = FlowImageViewer.this;
    }

    private final Viewer viewer = new Viewer();
    private final ImageView imageView;

    public FlowImageViewer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> FloatWindowManager.removeView(this));
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        ThreadManager.execute(() -> {
            File file = new File(url);
            if (!file.isFile()) {
                try {
                    file = Glide.with(context).downloadOnly().load(url).submit().get();
                } catch (Exception e) {
                    return;
                }
            }
            if (file != null) {
                ThreadManager.post(2, new FlowImageLoadTask(viewer, file));
            }
        });
    }

    public void setImageBitmap(String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
