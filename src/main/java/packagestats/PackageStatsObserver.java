package packagestats;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the framework's hidden PackageManager.getPackageSizeInfo: the package
 * manager calls onGetStatsCompleted once with the sizes it measured (one-way call of the
 * "android.content.pm.IPackageStatsObserver" interface).
 */
public interface PackageStatsObserver extends IInterface {

    void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

    /** Receiving side: unpacks the transaction and hands it to onGetStatsCompleted. */
    abstract class Stub extends Binder implements PackageStatsObserver {
        private static final String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
        static final int TRANSACTION_onGetStatsCompleted = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onGetStatsCompleted) {
                data.enforceInterface(DESCRIPTOR);
                PackageStats stats = data.readInt() != 0 ? PackageStats.CREATOR.createFromParcel(data) : null;
                boolean succeeded = data.readInt() != 0;
                onGetStatsCompleted(stats, succeeded);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
