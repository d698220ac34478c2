/*
 * Shares one Bitmap through manual reference counting. retain and release change a counter under
 * the object's lock and log each change. The bitmap is recycled once a release leaves the count at
 * zero or below.
 */
package lorlatro.layer;

import android.graphics.Bitmap;

import common.util.IdHelper;
import common.util.LogFacade;

import java.util.Locale;

public class RefCountedBitmap {
    private final String tag;
    private final Bitmap bitmap;
    private int refCount;

    public RefCountedBitmap(Bitmap bmp) {
        bitmap = bmp;
        if(bmp != null) {
            // The tag only labels log lines; a null bitmap gets a random id instead.
            tag = String.valueOf(bmp.hashCode());
        } else {
            tag = IdHelper.randomId();
        }
    }

    public synchronized void retain() {
        int before = refCount;
        ++refCount;
        int after = refCount;
        LogFacade.logInfo("QIBitmap", String.format(Locale.CHINA, "%s add referent %d -> %d", tag, before, after));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTag() {
        return tag;
    }

    public synchronized void release() {
        int before = refCount;
        --refCount;
        int after = refCount;
        LogFacade.logInfo("QIBitmap", String.format(Locale.CHINA, "%s release referent %d -> %d", tag, before, after));
        // The count starts at 0, so retain then release goes 0 -> 1 -> 0 and recycles; a release
        // with no earlier retain goes 0 -> -1 and also recycles.
        if(refCount <= 0 && bitmap != null) {
            bitmap.recycle();
        }
    }

}
