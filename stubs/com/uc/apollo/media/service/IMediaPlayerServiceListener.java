// Stand-in for the media-player SDK's service listener binder interface (not served by any registry): a plain
// stand-in; the service calls it back only in the SDK.
package com.uc.apollo.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaPlayerServiceListener extends IInterface {

    abstract class Stub extends Binder implements IMediaPlayerServiceListener {
        private static final String DESCRIPTOR = "com.uc.apollo.media.service.IMediaPlayerServiceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
