/*
 * Fetches the advertising ID once per process by binding to the Google Play services identifier
 * service, then caches the result in a static field that getCachedInfo reads. fetchAdInfo binds
 * with an AdIdServiceConnection and blocks up to five seconds for the binder that the connection's
 * callback queues. It then talks to the remote service through raw Parcel transactions in
 * AdIdServiceProxy before unbinding. Any failure leaves a fallback AdIdInfo with an empty ID and a
 * true flag, so once fetchAdInfo has returned the cache is not null.
 */
package device2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdIdHelper {

    private static AdIdInfo cachedInfo;

    /**
     * Returns null until fetchAdInfo has run.
     */
    static AdIdInfo getCachedInfo() {
        return cachedInfo;
    }

    /**
     * Synchronized so concurrent callers bind at most once; once the cache is set, later calls
     * return at once. Connection callbacks arrive on the main thread, so calling this on the main
     * thread would block it and the wait would time out.
     */
    public static synchronized void fetchAdInfo(Context context) {
        if (cachedInfo != null) {
            return;
        }

        try {
            AdIdServiceConnection connection = new AdIdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                // If bindService returns false, nothing is unbound and the fallback below is used.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    try {
                        // Null here means the service did not connect within five seconds.
                        IBinder adInfoService = connection.awaitBinder();
                        if (adInfoService != null) {
                            AdIdServiceProxy serviceProxy = new AdIdServiceProxy(adInfoService);

                            String adId = serviceProxy.getAdvertisingId();
                            // Sends transaction 2 with flag 1 and stores its boolean reply as the
                            // limit-tracking value.
                            boolean notLimitAdTracking = serviceProxy.setAdTrackingLimited(true);

                            cachedInfo = new AdIdInfo(adId, notLimitAdTracking);
                        }
                    } catch (Exception ignore) {
                    } finally {
                        // Unbinding in finally releases the connection even when a transaction
                        // throws.
                        context.unbindService(connection);
                    }
                }
            } catch (Throwable ignore) {
            }
        } catch (Throwable t) {
        }

        // Fallback for every failure path: an empty ID with the tracking flag true.
        if (cachedInfo == null) {
            cachedInfo = new AdIdInfo("", true);
        }
    }

    /**
     * 通过ServiceConnection取AdId
     */
    private static final class AdIdServiceConnection implements ServiceConnection {
        /**
         * Makes the connection single-use: a second awaitBinder call throws IllegalStateException.
         */
        boolean used = false;
        /**
         * Hands the binder from the connection callback thread to the thread waiting in
         * awaitBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

        public IBinder awaitBinder() throws InterruptedException {
            if (used) {
                throw new IllegalStateException();
            }
            used = true;
            // Returns null when no binder arrives within five seconds.
            return binderQueue.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignore) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }

    public static final class AdIdInfo {
        private final String adId;
        private final boolean limitAdTracking;

        AdIdInfo(String adId, boolean limitAdTracking) {
            this.adId = adId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdId() {
            return adId;
        }

        public boolean getLimitAdTracking() {
            return limitAdTracking;
        }
    }

    /**
     * Hand-written binder proxy. Each call writes the interface token, sends a numbered
     * transaction, rethrows any remote exception through readException and then reads the reply;
     * both parcels are recycled in finally.
     */
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction 1 replies with the ID string.
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean setAdTrackingLimited(boolean limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limit ? 0x01 : 0x00);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero int in the reply counts as true.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

}
