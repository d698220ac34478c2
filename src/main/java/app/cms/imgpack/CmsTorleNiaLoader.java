package app.cms.imgpack;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.io.File;

import app.context2.AppContextHolder;
import app.request.RequestCallback;
import app.request.RequestDispatcher;
import app.request.RequestInfo2;

/**
 * Downloads the image packs of CMS items through the downloader the host sets: each pack goes to
 * files/cms_imgpack/&lt;resCode&gt;/&lt;dataId&gt;.zip (request: url, file name, directory, priority 1 = high).
 */
public final class CmsTorleNiaLoader {
    public static final int ERROR_NO_DOWNLOADER = -1;
    public static final int ERROR_NO_URL = -2;
    public static final int ERROR_DOWNLOAD_FAILED = -3;

    private static final CmsTorleNiaLoader INSTANCE = new CmsTorleNiaLoader();

    private volatile RequestDispatcher downloader;

    public static CmsTorleNiaLoader getInstance() {
        return INSTANCE;
    }

    public void setDownloader(RequestDispatcher downloader) {
        this.downloader = downloader;
    }

    public void download(final String resCode, final CMSDataItem item, final TorleNiaCallback callback) {
        RequestDispatcher dispatcher = downloader;
        if (dispatcher == null) {
            callback.onError(ERROR_NO_DOWNLOADER, "no downloader set");
            return;
        }
        if (item == null || TextUtils.isEmpty(item.imgPack)) {
            callback.onError(ERROR_NO_URL, "item has no image pack");
            return;
        }
        Context context = AppContextHolder.getContext();
        File dir = new File(new File(context.getFilesDir(), "cms_imgpack"), String.valueOf(resCode));
        String fileName = (TextUtils.isEmpty(item.dataId) ? String.valueOf(item.imgPack.hashCode()) : item.dataId) + ".zip";
        RequestInfo2 request = new RequestInfo2(item.imgPack, fileName, dir.getAbsolutePath(), 1);
        dispatcher.dispatch(request, new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo2 info) {
                callback.onSuccess(resCode, item);
            }

            @Override
            public void onFailure(RequestInfo2 info) {
                callback.onError(ERROR_DOWNLOAD_FAILED, "download failed: " + info.getUrl());
            }
        });
    }
}
