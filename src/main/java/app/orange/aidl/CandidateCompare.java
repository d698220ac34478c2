/*
 * Defines a cross-process contract of eight boolean checks on a pair of strings, with a Binder
 * stub that serves the checks and a proxy that calls them. The proxy writes an interface token and
 * both strings into a Parcel and sends them with a per-method transaction code. The stub's
 * onTransact checks the token, reads the strings back in the same order, runs the local
 * implementation, and writes an exception header followed by 1 or 0. The descriptor and the
 * transaction codes must match exactly in the calling and serving processes.
 */
package app.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each check answers true or false for an ordered pair of strings. Through the proxy, a failure of
 * the Binder transport surfaces as RemoteException.
 */
public interface CandidateCompare extends IInterface {

    boolean isRelated(String left, String right) throws RemoteException;

    boolean isPreferred(String comparing, String referTo) throws RemoteException;

    boolean isEqual(String left, String right) throws RemoteException;

    boolean isSubsumed(String left, String right) throws RemoteException;

    boolean isSuffix(String left, String right) throws RemoteException;

    boolean isBetter(String left, String right) throws RemoteException;

    boolean isSimilar(String left, String right) throws RemoteException;

    boolean isPrefix(String left, String right) throws RemoteException;

    /**
     * Serving side: a concrete subclass supplies the eight checks. The Binder base hands incoming
     * calls from other processes to onTransact on a binder thread, so implementations can run
     * concurrently with the app's own threads.
     */
    abstract class CandidateCompareStub extends Binder implements CandidateCompare {
        /**
         * Interface token that every proxy call writes and every stub case checks. It must be
         * identical on both sides, or enforceInterface rejects the call with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.taobao.orange.aidl.ParcelableCandidateCompare";

        public CandidateCompareStub() {
            // Registering this object under the descriptor makes queryLocalInterface with the same
            // descriptor return this instance. In-process callers can then call it directly,
            // without a Parcel.
            this.attachInterface(this, CandidateCompareStub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing asBinder() to another process hands out this
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes are matched against the constants at the bottom, and the order of the cases
            // has no effect. For example, isEqual arrives as FIRST_CALL_TRANSACTION, which is 1,
            // and isRelated arrives as 1 + 7 = 8.
            switch (code) {

                case TRANSACTION_isEqual:
                    // The token sits ahead of the arguments in the Parcel, so it must be checked
                    // before the strings are read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them, left then right. A
                    // null written by the proxy reads back as null and is passed on unchanged.
                    String left1 = data.readString();
                    String right1 = data.readString();
                    boolean _result1 = isEqual(left1, right1);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as an int: 1 for true and 0 for false.
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;

                case TRANSACTION_isPreferred:
                    data.enforceInterface(DESCRIPTOR);
                    String comparing2 = data.readString();
                    String referTo2 = data.readString();
                    boolean _result2 = isPreferred(comparing2, referTo2);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;

                case TRANSACTION_isSubsumed:
                    data.enforceInterface(DESCRIPTOR);
                    String left3 = data.readString();
                    String right3 = data.readString();
                    boolean _result3 = isSubsumed(left3, right3);
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;

                case TRANSACTION_isSuffix:
                    data.enforceInterface(DESCRIPTOR);
                    String left4 = data.readString();
                    String right4 = data.readString();
                    boolean _result4 = isSuffix(left4, right4);
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;

                case TRANSACTION_isBetter:
                    data.enforceInterface(DESCRIPTOR);
                    String left5 = data.readString();
                    String right5 = data.readString();
                    boolean _result5 = isBetter(left5, right5);
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;

                case TRANSACTION_isSimilar:
                    data.enforceInterface(DESCRIPTOR);
                    String left6 = data.readString();
                    String right6 = data.readString();
                    boolean _result6 = isSimilar(left6, right6);
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;

                case TRANSACTION_isPrefix:
                    data.enforceInterface(DESCRIPTOR);
                    String left7 = data.readString();
                    String right7 = data.readString();
                    boolean _result7 = isPrefix(left7, right7);
                    reply.writeNoException();
                    reply.writeInt(_result7 ? 1 : 0);
                    return true;

                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query without checking a token, because that query
                    // carries none.
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_isRelated:
                    // Follows the same pattern as the other cases, under the highest code,
                    // FIRST_CALL_TRANSACTION + 7.
                    data.enforceInterface(DESCRIPTOR);
                    String left = data.readString();
                    String right = data.readString();
                    boolean _result = isRelated(left, right);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
            }
            // Any other code goes to Binder's default handling, which deals with system codes and
            // returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side: wraps a remote IBinder and turns each check into one synchronous
         * transaction.
         */
        private static class CandidateCompareProxy implements CandidateCompare {
            /**
             * Binder of the serving object. Every call goes through it, and asBinder returns it.
             */
            private IBinder remote;

            CandidateCompareProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean isRelated(String left, String right) throws RemoteException {
                // Both Parcels come from a shared pool. The finally block returns them to the pool
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    // Flags 0 makes the call synchronous, so this thread blocks until the stub has
                    // written its reply.
                    remote.transact(TRANSACTION_isRelated, _data, _reply, 0);
                    // Rethrows an exception recorded in the reply header. Otherwise it consumes
                    // the header, so readInt sees the result.
                    _reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 the stub writes.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPreferred(String comparing, String referTo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(comparing);
                    _data.writeString(referTo);
                    // Sends comparing, then referTo. The stub reads them in the same order, so
                    // swapping these writes would swap the arguments on the serving side.
                    remote.transact(TRANSACTION_isPreferred, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isEqual(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isEqual, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSubsumed(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isSubsumed, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this proxy, so comparing binders
                // identifies the serving object.
                return remote;
            }

            @Override
            public boolean isSuffix(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isSuffix, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBetter(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isBetter, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSimilar(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isSimilar, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPrefix(String left, String right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(left);
                    _data.writeString(right);
                    remote.transact(TRANSACTION_isPrefix, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes shared by proxy and stub; each must be unique, and both processes must use the
         * same numbers, since a code mapped to another method runs the wrong check. With
         * FIRST_CALL_TRANSACTION equal to 1, they run from 1 for isEqual to 8 for isRelated.
         */
        static final int TRANSACTION_isRelated = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isPreferred = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isEqual = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_isSubsumed = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isSuffix = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isBetter = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isSimilar = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isPrefix = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }
}
