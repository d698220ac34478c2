// Stand-in for the media-player SDK's player-service binder interface (not served by any registry): a plain
// stand-in with the calls the client side makes; no service is bound through it, so asInterface finds only a
// local object.
package com.uc.apollo.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.uc.apollo.media.probe.IApolloProbe;
import com.uc.apollo.media.transform.IMediaFileTransformer;

import java.util.Map;

public interface IMediaPlayerService extends IInterface {
    void setDowngrade(boolean downgrade) throws RemoteException;

    void onServiceConnected(int userType) throws RemoteException;

    void setListener(IMediaPlayerServiceListener listener) throws RemoteException;

    void onActivityPause() throws RemoteException;

    void onActivityResume() throws RemoteException;

    void beforeInitiativeExit() throws RemoteException;

    void setApolloSoPath(String soPath) throws RemoteException;

    void littleWindowHide() throws RemoteException;

    void littleWindowMoveToScreen(int xPos, int yPos, int width, int height, boolean fullscreen, String keyPath)
            throws RemoteException;

    String getGlobalOption(String key, String value) throws RemoteException;

    void setGlobalOption(String key, String value) throws RemoteException;

    IApolloProbe createApolloProbe() throws RemoteException;

    IMediaFileTransformer createMediaFileTransformer(Map headers) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayerService {
        private static final String DESCRIPTOR = "com.uc.apollo.media.service.IMediaPlayerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMediaPlayerService ? (IMediaPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
