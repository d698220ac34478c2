/*
 * Maps each incoming URL string to an Observable that performs the download. With useRx, the
 * Observable wraps a DownloadOnSubscribe built from the stored map, folder, tag and category, so
 * that download only starts when the returned Observable is subscribed. Without it,
 * DownloadUtils.createDownloadObservable builds the stream from the same values, taken in a
 * different argument order.
 */
package image.export;

import app.download2.DownloadUtils;
import com.alrivik.base.rxjava.DownloadOnSubscribe;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 下载任务分发器。
 * 根据 useRx 标志，选择用 DownloadOnSubscribe 还是 createDownloadObservable 创建 Observable。
 */
public final class DownloadDispatcher implements Function {
    public final boolean useRx;
    public final int type;
    public final String category;
    public final String tag;
    public final String folder;
    public final Map params;

    public DownloadDispatcher(boolean useRx, int type, String category, String tag, String folder, Map params) {
        this.useRx = useRx;
        this.type = type;
        this.category = category;
        this.tag = tag;
        this.folder = folder;
        this.params = params;
    }


    @Override
    public final Object apply(Object value) {
        Object apply;
        String category = this.category;
        String tag = this.tag;
        String folder = this.folder;
        Map map = this.params;
        String url = (String) value;
        if (useRx) {
            // Only type 1 sets the uniqueName flag for DownloadOnSubscribe; any other type passes
            // false, and type plays no part on the else path.
            boolean uniqueName = false;
            if (type == 1) {
                uniqueName = true;
            }
            // 生成一个 DownloadOnSubscribe
            apply = Observable.create(new DownloadOnSubscribe(url, map, folder, tag, category, uniqueName));
        } else {
            // 返回一个Observable
            apply = DownloadUtils.createDownloadObservable(url, category, tag, folder, map);
        }
        return apply;
    }
}
