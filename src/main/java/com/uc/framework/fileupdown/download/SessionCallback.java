/*
 * Defines a Binder interface for download-session callbacks, with a stub that decodes incoming
 * transactions and a proxy that encodes calls into them. Each proxy call writes the interface
 * token and its scalar arguments into a data parcel. It then sends a numbered transaction to the
 * remote binder, rethrows any remote exception and reads results from the reply. The stub checks
 * the token, reads the arguments in the same order, calls the matching abstract method, and writes
 * a no-exception marker followed by any result. Record arguments travel only on the way back: the
 * stub hands a fresh record to the implementation and returns it, and the proxy copies it into the
 * caller's record.
 */
package com.uc.framework.fileupdown.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method has a fixed transaction code that the stub switch and the proxy must agree on.
 * Record and list parameters are filled in by the callee rather than sent, so the caller has to
 * pass a non-null, writable object.
 */
public interface SessionCallback extends IInterface {
   void cancelRecord(FileDownloadRecord record) throws RemoteException;

   void finishRecord(FileDownloadRecord record) throws RemoteException;

   /**
    * Transaction 9: the url is sent and the long written by the implementation comes back as the
    * result.
    */
   long getContentLength(String url) throws RemoteException;

   /**
    * Transaction 14: only offset and limit are sent; the caller's list receives the records
    * written back by the implementation.
    */
   void listRecords(List<FileDownloadRecord> records, int offset, int limit) throws RemoteException;

   void loadRecord(long id, FileDownloadRecord record) throws RemoteException;

   void notifyStatus(int status) throws RemoteException;

   void pauseRecord(FileDownloadRecord record) throws RemoteException;

   void prepareRecord(FileDownloadRecord record) throws RemoteException;

   void refreshRecord(FileDownloadRecord record) throws RemoteException;

   void reportError(FileDownloadRecord record, int errorCode, String message) throws RemoteException;

   void resumeRecord(FileDownloadRecord record) throws RemoteException;

   void saveRecord(FileDownloadRecord record) throws RemoteException;

   void setFilePath(FileDownloadRecord record, String path) throws RemoteException;

   void setTaskEnabled(String taskId, boolean enabled) throws RemoteException;

   void setWifiOnly(boolean wifiOnly) throws RemoteException;

   /**
    * Transaction 2: currentSize and totalSize are sent in that order; the record is filled from
    * the reply.
    */
   void updateProgress(FileDownloadRecord record, long currentSize, long totalSize) throws RemoteException;

   /**
    * Receiving side: a subclass implements the interface methods, and this class turns each
    * incoming transaction into one of those calls.
    */
   abstract class SessionCallbackStub extends Binder implements SessionCallback {
      public SessionCallbackStub() {
         // Registers this object under the descriptor, so a local lookup with the same descriptor
         // gets this object itself rather than a proxy.
         this.attachInterface(this, "com.uc.framework.fileupdown.download.ISessionCallback");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only codes in this range carry an interface token. enforceInterface reads the token
         // first and throws if it does not match the descriptor, so the argument reads below start
         // at the right position.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.uc.framework.fileupdown.download.ISessionCallback");
         }

         // This code carries no token and no arguments; the stub answers with the descriptor
         // string alone.
         if (code == 1598968902) {
            reply.writeString("com.uc.framework.fileupdown.download.ISessionCallback");
            return true;
         } else {
            // Used only by case 16; it stays false unless the incoming int is nonzero.
            boolean wifiOnly = false;
            switch (code) {
               // Codes this switch does not know fall back to Binder's own handling.
               default:
                  return super.onTransact(code, data, reply, flags);
               case 1:
                  long id = data.readLong();
                  // A fresh record is created here because the proxy never sends the caller's
                  // record; whatever the implementation writes into it is returned.
                  FileDownloadRecord loadedRecord = new FileDownloadRecord();
                  this.loadRecord(id, loadedRecord);
                  reply.writeNoException();
                  // writeNoException must come before the record, because the proxy calls
                  // readException before reading the presence marker.
                  ParcelableWriter.writeNullable(reply, loadedRecord, 1);
                  return true;
               case 2:
                  FileDownloadRecord progressRecord = new FileDownloadRecord();
                  // Java evaluates arguments left to right, so the first readLong gives
                  // currentSize and the second totalSize, matching the proxy's write order.
                  this.updateProgress(progressRecord, data.readLong(), data.readLong());
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, progressRecord, 1);
                  return true;
               case 3:
                  // Any nonzero int is taken as true; the proxy sends 1 or 0.
                  this.setTaskEnabled(data.readString(), data.readInt() != 0);
                  reply.writeNoException();
                  return true;
               case 4:
                  FileDownloadRecord errorRecord = new FileDownloadRecord();
                  // errorCode is read before message, the same order in which the proxy writes
                  // them.
                  this.reportError(errorRecord, data.readInt(), data.readString());
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, errorRecord, 1);
                  return true;
               case 5:
                  FileDownloadRecord preparedRecord = new FileDownloadRecord();
                  this.prepareRecord(preparedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, preparedRecord, 1);
                  return true;
               case 6:
                  FileDownloadRecord refreshedRecord = new FileDownloadRecord();
                  this.refreshRecord(refreshedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, refreshedRecord, 1);
                  return true;
               case 7:
                  this.notifyStatus(data.readInt());
                  reply.writeNoException();
                  return true;
               case 8:
                  FileDownloadRecord pathRecord = new FileDownloadRecord();
                  this.setFilePath(pathRecord, data.readString());
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, pathRecord, 1);
                  return true;
               case 9:
                  // Unlike the record cases, the result is a plain long, so it is written directly
                  // without a presence marker.
                  long contentLength = this.getContentLength(data.readString());
                  reply.writeNoException();
                  reply.writeLong(contentLength);
                  return true;
               case 10:
                  FileDownloadRecord finishedRecord = new FileDownloadRecord();
                  this.finishRecord(finishedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, finishedRecord, 1);
                  return true;
               case 11:
                  FileDownloadRecord pausedRecord = new FileDownloadRecord();
                  this.pauseRecord(pausedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, pausedRecord, 1);
                  return true;
               case 12:
                  FileDownloadRecord cancelledRecord = new FileDownloadRecord();
                  this.cancelRecord(cancelledRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, cancelledRecord, 1);
                  return true;
               case 13:
                  FileDownloadRecord resumedRecord = new FileDownloadRecord();
                  this.resumeRecord(resumedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, resumedRecord, 1);
                  return true;
               case 14:
                  // The implementation fills this empty list, and writeTypedList sends the element
                  // count followed by each element.
                  ArrayList records = new ArrayList();
                  // offset is read before limit, matching the proxy's write order.
                  this.listRecords(records, data.readInt(), data.readInt());
                  reply.writeNoException();
                  reply.writeTypedList(records);
                  return true;
               case 15:
                  FileDownloadRecord savedRecord = new FileDownloadRecord();
                  this.saveRecord(savedRecord);
                  reply.writeNoException();
                  ParcelableWriter.writeNullable(reply, savedRecord, 1);
                  return true;
               case 16:
                  // Example: an incoming 1 sets wifiOnly to true; 0 leaves it false.
                  if (data.readInt() != 0) {
                     wifiOnly = true;
                  }

                  this.setWifiOnly(wifiOnly);
                  reply.writeNoException();
                  return true;
            }
         }
      }

      /**
       * Calling side: wraps a remote binder and turns each method call into a blocking transaction
       * with the matching code.
       */
      private static class SessionCallbackProxy implements SessionCallback {
         /**
          * The binder that receives every transaction; asBinder returns it.
          */
         private IBinder remote;

         SessionCallbackProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void cancelRecord(FileDownloadRecord record) throws RemoteException {
            // Both parcels come from the shared pool and must be returned by recycle once the call
            // ends.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // The token has to be written first, since the stub's enforceInterface reads it
               // before any argument.
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // Flags of 0 make this a two-way call: transact blocks until the stub has written
               // the reply.
               this.remote.transact(12, data, reply, 0);
               // Rethrows an exception the stub wrote into the reply; on success it consumes the
               // no-exception marker so the payload can be read next.
               reply.readException();
               // A 0 marker means no record followed, and the caller's record is left unchanged; a
               // nonzero one means the record's fields follow.
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               // Running in finally returns the parcels to the pool even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void finishRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(10, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public long getContentLength(String url) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            long contentLength;
            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               data.writeString(url);
               // The url is the only argument, and it follows the token.
               this.remote.transact(9, data, reply, 0);
               reply.readException();
               // Read only after readException succeeds; if it throws, the exception propagates
               // after the finally block has recycled the parcels.
               contentLength = reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return contentLength;
         }

         @Override
         public void listRecords(List<FileDownloadRecord> records, int offset, int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // Written in the order the stub reads them: offset, then limit.
               data.writeInt(offset);
               data.writeInt(limit);
               this.remote.transact(14, data, reply, 0);
               reply.readException();
               // Elements are built with FileDownloadRecord.CREATOR from the count and entries
               // written by the stub's writeTypedList.
               reply.readTypedList(records, FileDownloadRecord.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void loadRecord(long id, FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // The id is the only value sent; the loaded record comes back through the reply.
               data.writeLong(id);
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void notifyStatus(int status) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // No reply payload is expected beyond the exception marker.
               data.writeInt(status);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void pauseRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(11, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void prepareRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void refreshRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(6, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void reportError(FileDownloadRecord record, int errorCode, String message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // errorCode first, then message, matching the stub's read order.
               data.writeInt(errorCode);
               data.writeString(message);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void resumeRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(13, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void saveRecord(FileDownloadRecord record) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               this.remote.transact(15, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setFilePath(FileDownloadRecord record, String path) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // Only the path is sent; the record is filled from the reply.
               data.writeString(path);
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setTaskEnabled(String taskId, boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               data.writeString(taskId);
               // Booleans travel as 1 or 0, and the stub treats any nonzero value as true.
               data.writeInt(enabled ? 1 : 0);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setWifiOnly(boolean wifiOnly) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // Example: setWifiOnly(true) sends 1 with code 16, and the stub decodes it back to
               // true.
               data.writeInt(wifiOnly ? 1 : 0);
               this.remote.transact(16, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void updateProgress(FileDownloadRecord record, long currentSize, long totalSize) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.uc.framework.fileupdown.download.ISessionCallback");
               // Must stay in this order: the stub reads the first long as currentSize and the
               // second as totalSize.
               data.writeLong(currentSize);
               data.writeLong(totalSize);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               // Same presence-marker handling as the other record calls; a 0 marker leaves the
               // caller's record as it was.
               if (reply.readInt() != 0) {
                  record.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Writes an optional Parcelable in the marker-then-contents layout that the proxy methods read
    * back.
    */
   class ParcelableWriter {
      static void writeNullable(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
         // A leading int of 1 tells the reader that record fields follow, and 0 means nothing
         // follows. The stub always passes a newly created record, so it always writes 1.
         if (parcelable != null) {
            parcel.writeInt(1);
            // The flags value is passed straight through to the record's writeToParcel.
            parcelable.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }
      }
   }
}
