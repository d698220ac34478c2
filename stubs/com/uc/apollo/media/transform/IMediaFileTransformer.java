// Stand-in for the media-player SDK's file-transformer binder interface (not served by any registry): a plain
// stand-in with the calls MediaFileTransformer makes.
package com.uc.apollo.media.transform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.MelvaLor.Apollo.transform.LocalFileInfo;

import java.util.List;
import java.util.Map;

public interface IMediaFileTransformer extends IInterface {
    long getFileAvailableRanges(String fileName, List ranges) throws RemoteException;

    LocalFileInfo getFileInfo(String fileName) throws RemoteException;

    boolean isFileCompleted(String fileName) throws RemoteException;

    boolean prepare(String url, Map headers) throws RemoteException;

    void prepareAsync(String url, Map headers) throws RemoteException;

    void release() throws RemoteException;

    boolean requestFile(String fileName, long rangeStart, long rangeEnd) throws RemoteException;

    void setMediaFilePlaySpeed(float speed) throws RemoteException;

    void setOnInfoListener(IMediaFileInfoListener listener) throws RemoteException;

    void setOnStatisticsListener(IMediaFileStatisticsListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IMediaFileTransformer {
        private static final String DESCRIPTOR = "com.uc.apollo.media.transform.IMediaFileTransformer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
