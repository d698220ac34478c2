package export;

import android.net.Uri;
import android.text.TextUtils;

import app.download2.DownloadUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import util.optional.Optional;

/**
 * Last step of a js file save: a file saved without a name of its own (no saveName given) is
 * renamed after the last path segment of its url, made unique in the save directory; a named
 * file passes on unchanged.
 */
public final class DownloadFileNamer implements Function {

    public final String url;
    public final String savePath;
    public final String saveName;

    public DownloadFileNamer(String url, String savePath, String saveName) {
        this.url = url;
        this.savePath = savePath;
        this.saveName = saveName;
    }

    @Override
    public final Object apply(Object obj) {
        Optional optional = (Optional) obj;
        File file = optional.isPresent() ? (File) optional.get() : null;
        if (file == null || !TextUtils.isEmpty(saveName) || TextUtils.isEmpty(url)) {
            return Observable.just(optional);
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || name.equals(file.getName())) {
            return Observable.just(optional);
        }
        File target = DownloadUtils.uniqueFile(savePath, name);
        if (file.renameTo(target)) {
            return Observable.just(Optional.of(target));
        }
        return Observable.just(optional);
    }
}
