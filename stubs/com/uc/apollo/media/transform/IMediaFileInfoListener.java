// Stand-in for the media-player SDK's transformer info listener binder interface (not served by any registry).
package com.uc.apollo.media.transform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IMediaFileInfoListener extends IInterface {
    void onInfo(IMediaFileTransformer mediaFileTransformer, int what, long ext1, String ext2, Map ext3)
            throws RemoteException;

    abstract class Stub extends Binder implements IMediaFileInfoListener {
        private static final String DESCRIPTOR = "com.uc.apollo.media.transform.IMediaFileInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
