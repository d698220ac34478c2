/*
 * Web branch source of the loader. On subscribe it asks WebSnapshotProvider to capture the page at
 * param.url from the given web view, and hands it a WebSnapshotResultCallback bound to this
 * emitter and the progress LiveData.
 */
package app.share.snapshot;

import androidx.lifecycle.MediatorLiveData;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import app.snapshot.WebSnapshotProvider;

public final class WebSnapshotSource implements ObservableOnSubscribe {
    public final WebSnapshotProvider source;
    public final JsSnapshotShareParam param;
    public final WebViewWrapper webView;
    public final MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData;

    public WebSnapshotSource(WebSnapshotProvider source, JsSnapshotShareParam param,
                             WebViewWrapper webView,
                             MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData) {
        this.source = source;
        this.param = param;
        this.webView = webView;
        this.liveData = liveData;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Returns before the snapshot arrives, and the stream stays open until the callback
        // terminates it.
        source.getWebSnapshot(param.url, webView, false, new WebSnapshotResultCallback( liveData, emitter));

    }
}
