/*
 * Downloads the image at the input URL and outputs it as a cached SmartImageCache. The download is
 * subscribed on the ThreadManager executor. DownloadSaveMapper turns the bytes into a cache entry,
 * SaveSuccessConsumer reports it as success, and SaveErrorConsumer records the error message and
 * reports failure.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.net.direct.upload.UrlDownloadSource;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;

import io.reactivex.Observable;
import app.walle.ParamHolder;

/**
 * 下载图片并保存到缓存
 */
public class DownloadNode<Global extends ParamHolder> extends IProcessNode<String,
        CacheItem.SmartImageCache, Global> {

    public DownloadNode() {
        super("dl");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeContext, String input,
                                @NonNull ResultCallback<CacheItem.SmartImageCache,
                                        Global> callback) {
        // An empty map is passed to UrlDownloadSource as its parameters.
        HashMap<String, Object> params = new HashMap<>();
        Observable.create(new UrlDownloadSource(input,true,params))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new DownloadSaveMapper())
                .subscribe(new SaveSuccessConsumer(callback, nodeContext),
                        new SaveErrorConsumer(this, callback, nodeContext));
    }
}
