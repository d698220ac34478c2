/*
 * Wraps a native resource handle and exposes its key, path, MIME type, size, raw header, match
 * details and content through the Resource interface. Several accessors are synchronized with
 * destroy, which clears the handle and schedules the native release on the upgrade service.
 * finalize calls destroy as a fallback, and readFullBytes gathers the whole content by calling
 * read repeatedly.
 */
package com.uc.pars.impl;

import com.uc.pars.ParsImpl;
import com.uc.pars.api.CalledByNative;
import com.uc.pars.api.Resource;
import com.uc.pars.util.ParsLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResourceImpl implements Resource {
    public long nativePtr;
    public final int READ_BUFF_SIZE = 4096;
    @CalledByNative
    public ResourceImpl(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    /**
     * The queued task uses the handle taken when it is queued, and nativePtr is cleared so that
     * later calls do nothing. A delay of 0 still runs it on the upgrade service rather than on the
     * caller's thread.
     */
    @Override
    public synchronized void destroy() {
        // The handle is copied into a final local so the queued task still frees it after the
        // field is set to 0.
        final long ptr = nativePtr;
        if (ptr == 0) {
            return;
        }
        nativePtr = 0;
        // 交由升级服务延迟执行
        ParsImpl.getInstance().getUpgradeService().addDelayTask(
                new Runnable() {
                    @Override
                    public void run() {
                        nativeDestroy(ptr);
                    }
                },
                0);
    }

    @Override
    public void finalize() {
        // If destroy already ran, nativePtr is 0 and this returns at once, so the native release
        // is queued only once.
        destroy();
    }

    @Override
    public synchronized String getKey() {
        return nativeGetKey(nativePtr);
    }

    @Override
    public String getVer() {
        // Always returns null, and the version is not read from the native handle.
        return null;
    }

    @Override
    public synchronized String getPath() {
        return nativeGetPath(nativePtr);
    }

    @Override
    public String getMimeType() {
        return nativeGetMimeType(nativePtr);
    }

    @Override
    public synchronized int read(byte[] buffer, int count) {
        return nativeRead(nativePtr, buffer, count);
    }

    @Override
    public byte[] readFullBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;
        byte[] buffer = new byte[READ_BUFF_SIZE];
        // Each positive result no larger than the buffer is appended and reading goes on; 0 or a
        // negative value ends the loop. For example, if native returns 4096, 4096, 1808 and then
        // 0, the result holds 10000 bytes. A result larger than the buffer is logged and stops
        // reading, and only the bytes gathered so far are kept.
        while (true) {
            int ret = read(buffer, buffer.length);
            if (ret > 0) {
                if (ret <= buffer.length) {
                    baos.write(buffer, 0, ret);
                    continue;
                } else {
                    ParsLogUtils.log("readFullBytes result over size ret=" + ret);
                }
            }
            break;
        }
        try {
            // If building the array fails, null is returned instead of partial data.
            data = baos.toByteArray();
        } catch (Exception e) {
            data = null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) { }
        }
        return data;
    }
    @Override
    public synchronized long size() {
        return nativeSize(nativePtr);
    }

    @Override
    public synchronized String getRawHeader() {
        return nativeGetRawHeader(nativePtr);
    }

    @Override
    public int getMatchSource() {
        return nativeGetMatchSource(nativePtr);
    }

    @Override
    public String getMatchBundle() {
        return nativeGetMatchBundle(nativePtr);
    }

    @Override
    public int getMatchReason() {
        return nativeGetMatchReason(nativePtr);
    }

    public native void nativeDestroy(long nativePtr);

    public native long nativeSize(long nativePtr);

    public native int nativeRead(long nativePtr, byte[] buffer, int count);

    public native String nativeGetKey(long nativePtr);

    public native String nativeGetVer(long nativePtr);

    public native String nativeGetPath(long nativePtr);

    public native String nativeGetMimeType(long nativePtr);

    public native String nativeGetRawHeader(long nativePtr);

    public native int nativeGetMatchSource(long nativePtr);

    public native String nativeGetMatchBundle(long nativePtr);

    public native int nativeGetMatchReason(long nativePtr);
}
