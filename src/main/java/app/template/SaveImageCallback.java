/*
 * Runs after the storage-permission request in DetailPresenter.processDownload and receives
 * whether permission was granted. When granted, it builds a random file name with the URL's
 * extension, makes sure a DCIM subfolder exists, and starts a download carrying a cookie;
 * DownloadObserver reports the result on the main thread. A denial, or any exception during setup,
 * shows a failure toast instead.
 */
package app.template;

import android.os.Environment;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.ui.toast.ToastManager;

import app.download2.DownloadUtils;
import app.file2.FileUtils3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util5.StringUtils2;

import java.io.File;
import java.util.UUID;

public final class SaveImageCallback implements ValueCallback {
    public final String sourceUrl;
    public final boolean isVideo;

    public SaveImageCallback(String sourceUrl, boolean isVideo) {
        this.sourceUrl = sourceUrl;
        this.isVideo = isVideo;
    }

    @Override
    public final void onReceiveValue(Object granted) {
        String sourceUrl = this.sourceUrl;
        if ((Boolean) granted) {
            try {
                String extension = FileUtils3.getUrlExtension(sourceUrl);
                // If getUrlExtension yields nothing, a video falls back to mp4 and an image to
                // png.
                if (StringUtils2.isEmpty(extension)) {
                    if (isVideo) {
                        extension = "mp4";
                    } else {
                        extension = "png";
                    }
                }

                // A UUID with its hyphens removed gives a 32-character name, so repeated downloads
                // of the same URL do not collide.
                String suffix = UUID.randomUUID().toString().replace("-", "") + "." + extension;
                String externalPublicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "ZaoDian";
                File dir = new File(externalPublicPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // savedPath is only given to DownloadObserver for its broadcast; the download
                // itself is written to externalPublicPath under suffix.
                String savedPath = FileUtils3.getUniquePath(dir.getAbsolutePath(), suffix);

                // The cloud-drive cookie is sent with the request, and switching to the main
                // thread lets DownloadObserver show its toasts.
                DownloadUtils.createFileDownloadObservable(
                                false,
                                sourceUrl,
                                externalPublicPath,
                                suffix,
                                CloudDriveCookieModel.getInstance().getCookie(0)
                        ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DownloadObserver(savedPath));
                return;
            } catch (Throwable e) {
                // Only failures while preparing the download land here; errors from the download
                // itself reach DownloadObserver.onError.
                ToastManager.getInstance()
                        .showToast("下载失败，请重试", Toast.LENGTH_SHORT);
            }
        } else {
            // Reached when permission is denied.
            ToastManager.getInstance()
                    .showToast("下载失败，请开启存储权限", Toast.LENGTH_SHORT);
        }
    }
}
