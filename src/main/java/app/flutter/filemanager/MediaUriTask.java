/*
 * Maps each path string to a MediaStore content URI with MediaUriUtils.queryMediaUriByPath and
 * hands the collected list to a ValueCallback via ThreadManager.post(2, …). Paths that yield no
 * URI are skipped, so the list keeps input order but may be shorter, and an empty input delivers
 * an empty list. The lookup can insert new MediaStore rows for unknown paths.
 */
package app.flutter.filemanager;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaUriTask implements Runnable {
    public final List paths;
    public final Context context;
    public final ValueCallback callback;

    public MediaUriTask(List paths, Context context, ValueCallback callback) {
        this.paths = paths;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List list = this.paths;
        Context context = this.context;
        ValueCallback valueCallback = this.callback;
        ArrayList arrayList = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Uri queryMediaUriByPath = MediaUriUtils.queryMediaUriByPath(context, (String) iterator.next());
            if (queryMediaUriByPath != null) {
                arrayList.add(queryMediaUriByPath);
            }
        }
        ThreadManager.post(2, () -> valueCallback.onReceiveValue(arrayList));
    }
}
