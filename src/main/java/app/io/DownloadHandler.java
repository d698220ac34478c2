/*
 * Handles download messages on the looper it is built with, which IoThreadManager supplies from
 * its IO thread. For what values 1 and 3, msg.obj must be a c_2 whose tag is a FileDownloadThread.
 * The handler calls emit() on it and then passes O0() and the object to H for 1, or O0() to x and
 * then d() for 3. Every other what value does nothing.
 */
package app.io;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.quark.filedownloader.services.FileDownloadThread;

import java.io.IOException;

public class DownloadHandler extends Handler {
    DownloadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        IOException e;
        switch (msg.what) {
            case 1:
                // A different obj or tag type makes the cast throw on the looper thread.
                com.uc.quark.filedownloader.okio.c_2 buffer = (com.uc.quark.filedownloader.okio.c_2) msg.obj;
                FileDownloadThread downloadThread = (FileDownloadThread) buffer.getTag();
                try {
                    buffer.emit();
                    downloadThread.H(buffer.O0(), buffer);
                    return;
                } catch (IOException e2) {
                    // When emit or H throws an IOException, handling of this message stops.
                    e = e2;
                    return;
                }
            case 2:
                return;
            case 3:
                buffer = (com.uc.quark.filedownloader.okio.c_2) msg.obj;
                downloadThread = (FileDownloadThread) buffer.getTag();
                try {
                    buffer.emit();
                    downloadThread.x(buffer.O0());
                    // d runs only after emit and x return without an exception.
                    downloadThread.d();
                    return;
                } catch (IOException e3) {
                    e = e3;
                    return;
                }
            default:
                return;
        }
    }
}
