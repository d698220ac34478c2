// Stand-in for the media-player SDK's transformer statistics listener binder interface (not served by any registry).
package com.uc.apollo.media.transform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IMediaFileStatisticsListener extends IInterface {
    void onStatistics(IMediaFileTransformer mediaFileTransformer, Map statisticsMap) throws RemoteException;

    abstract class Stub extends Binder implements IMediaFileStatisticsListener {
        private static final String DESCRIPTOR = "com.uc.apollo.media.transform.IMediaFileStatisticsListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
