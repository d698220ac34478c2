/*
 * Loads an image from a URL or file path string as a Bitmap and hands it to the pipeline.
 * processInner posts the load to ThreadManager, and BitmapLoadTarget later reports to the same
 * ResultCallback, either success with a BitmapHolder or failure. The node therefore completes
 * asynchronously, after processInner has returned.
 */
package app.calnezo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.ucweb.common.util.thread.ThreadManager;

import org.jetbrains.annotations.NotNull;

import imageloader.ImageLoader;

/**
 * 加载图片节点
 * 加载网络图片或内地文件图片
 *
 * @param <Global> 全局参数
 */
public class DownloadImageNode<Global> extends IProcessNode {

    private Context context;

    public DownloadImageNode() {
        super("DownloadImage");
    }

    public DownloadImageNode<Global> setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeData, Object input, @NonNull @NotNull ResultCallback resultCallback) {
        // Input must be a String; any other input type throws ClassCastException before anything
        // is posted.
        String url = (String) input;
        DownloadImageNode<Global> owner = this;
        // The loader is given the Context stored by setContext, so that setter has to be called
        // before the node runs.
        ThreadManager.post(2, () -> ImageLoader.with(this.context)
                .asBitmap()
                .load(url)
                .into(new BitmapLoadTarget(owner, resultCallback, nodeData)));
    }

}
