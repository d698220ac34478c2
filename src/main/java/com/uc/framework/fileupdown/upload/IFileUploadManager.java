/*
 * Marshals calls of an upload-manager interface over Android Binder, so that one process can ask
 * another to start, pause, cancel and query uploads and their FileUploadRecord entries. A caller
 * gets an instance from Stub.asInterface: in the same process that is the Stub subclass itself,
 * and otherwise a Proxy2. Each Proxy2 method writes the interface token and its arguments into a
 * Parcel, sends a numbered transaction and reads the reply. Stub.onTransact checks the token,
 * reads the arguments back in the same order, calls the matching method and writes a no-exception
 * header followed by any result. The transaction numbers and the Parcel field order on both sides
 * form one contract and must be changed together.
 */
package com.uc.framework.fileupdown.upload;

import java.util.List;

/**
 * Every abstract method is a remote call; through Proxy2 it can throw RemoteException when the
 * serving process dies or the Binder transaction fails, so callers must handle that even for
 * simple setters.
 */
public interface IFileUploadManager
  extends android.os.IInterface
{
  public void cancelTask(String paramString)
    throws android.os.RemoteException;
  
  public void cancelUpload(String paramString)
    throws android.os.RemoteException;
  
  public void clearRecords(String paramString)
    throws android.os.RemoteException;
  
  public void clearTask(String paramString)
    throws android.os.RemoteException;
  
  public void deleteRecord(String paramString1, String paramString2)
    throws android.os.RemoteException;
  
  public void deleteRecords(String paramString, List<String>paramList, boolean paramBoolean)
    throws android.os.RemoteException;
  
  public void finishUpload(String paramString)
    throws android.os.RemoteException;
  
  /**
   * Its arguments cross as string, int array, two longs and a boolean, in that order (transaction
   * 27), and the reply carries one long.
   */
  public long getBytesSent(String paramString, int[] paramArrayOfint, long paramLong1, long paramLong2, boolean paramBoolean)
    throws android.os.RemoteException;
  
  public long getCount(String paramString)
    throws android.os.RemoteException;
  
  public long getProgress(String paramString, int paramInt)
    throws android.os.RemoteException;
  
  public FileUploadRecord getRecord(String paramString1, String paramString2)
    throws android.os.RemoteException;
  
  public List<FileUploadRecord> getRecordsByGroup(String paramString1, String paramString2)
    throws android.os.RemoteException;
  
  public List<FileUploadRecord> getRecordsByStatus(String paramString, int paramInt)
    throws android.os.RemoteException;
  
  /**
   * Shares no code with queryRecordsPage: this goes out as transaction 29 with a string and one
   * int, and that one as transaction 25.
   */
  public List<FileUploadRecord> getRecordsPage(String paramString, int paramInt1)
    throws android.os.RemoteException;
  
  public boolean hasRecord(String paramString1, String paramString2)
    throws android.os.RemoteException;
  
  public boolean isBusy()
    throws android.os.RemoteException;
  
  public void pauseUpload(String paramString)
    throws android.os.RemoteException;
  
  public List<FileUploadRecord> queryRecords(String paramString1, int paramInt1, String paramString2, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
    throws android.os.RemoteException;
  
  public List<FileUploadRecord> queryRecordsFiltered(String paramString1, int[] paramArrayOfint, long paramLong1, long paramLong2, boolean paramBoolean1, String paramString2, int paramInt2, boolean paramBoolean2)
    throws android.os.RemoteException;
  
  public List<FileUploadRecord> queryRecordsPage(String paramString1, String paramString2, int paramInt1, int paramInt2)
    throws android.os.RemoteException;

  /**
   * The session's uploaded records whose cloud file id is fid (their local file is the source of
   * that cloud file); null when the session is unknown.
   */
  default List<FileUploadRecord> queryRecordsByFid(String sessionId, String fid)
    throws android.os.RemoteException
  {
    // Runs in the caller's process. Through Proxy2 this is a single transaction 31 that fetches
    // every record with the Uploaded state code, and the matching on fid then happens locally, so
    // its cost grows with the number of uploaded records in the session.
    List<FileUploadRecord> uploaded = getRecordsByStatus(sessionId, FileUploadRecord.State.Uploaded.code());
    // Through Proxy2 a list that the service wrote as null comes back as null, because
    // createTypedArrayList reads the -1 count as null, so this check is needed before iterating.
    if (uploaded == null) {
      return null;
    }
    List<FileUploadRecord> result = new java.util.ArrayList<>();
    for (FileUploadRecord record : uploaded) {
      // The equals call is made on fid, so a record whose getFid() is null is skipped without
      // error; a null fid matches nothing and yields an empty list rather than null.
      if (fid != null && fid.equals(record.getFid())) {
        result.add(record);
      }
    }
    return result;
  }
  
  public void registerCallback(String paramString, SessionCallback paramISessionCallback)
    throws android.os.RemoteException;
  
  public void resumeUpload(String paramString)
    throws android.os.RemoteException;
  
  public void saveRecord(String paramString, FileUploadRecord paramFileUploadRecord)
    throws android.os.RemoteException;
  
  public void saveRecords(String paramString, List<FileUploadRecord>paramList)
    throws android.os.RemoteException;
  
  public void setAutoResume(String paramString, boolean paramBoolean)
    throws android.os.RemoteException;
  
  public void setPaused(String paramString, boolean paramBoolean)
    throws android.os.RemoteException;
  
  public void setPriority(String paramString, int paramInt)
    throws android.os.RemoteException;
  
  public void setRecordFlag(String paramString1, String paramString2, boolean paramBoolean)
    throws android.os.RemoteException;
  
  public void setTaskName(String paramString1, String paramString2)
    throws android.os.RemoteException;
  
  public void startUpload(String paramString1, String paramString2, int paramInt, SessionCallback paramISessionCallback)
    throws android.os.RemoteException;
  
  public void updateProgress(String paramString, long paramLong, boolean paramBoolean)
    throws android.os.RemoteException;
  
  /**
   * Base for the serving side: a subclass supplies the interface methods, and this class turns
   * each incoming transaction into a call on them.
   */
  public static abstract class Stub
    extends android.os.Binder
    implements IFileUploadManager
  {
    
    public Stub()
    {
      // Registers this object under the descriptor, so that queryLocalInterface on this binder
      // returns it; asInterface relies on that to skip parceling for callers in the same process.
      attachInterface(this, "com.uc.framework.fileupdown.upload.IFileUploadManager");
    }
    
    public static IFileUploadManager asInterface(android.os.IBinder paramIBinder)
    {
      // A null binder, for example one from a service that failed to bind, yields null rather than
      // a proxy.
      if (paramIBinder == null)
        return null;
      // A non-null local interface means the binder lives in this process, so the object is used
      // directly and calls run on the caller's thread with no Parcel copies.
      android.os.IInterface iinterface = paramIBinder.queryLocalInterface("com.uc.framework.fileupdown.upload.IFileUploadManager");
      if ((iinterface != null) && (iinterface instanceof IFileUploadManager))
        return (IFileUploadManager)iinterface;
      // Otherwise each call goes through a new Proxy2 as a Binder transaction to the other
      // process.
      return new Proxy2(paramIBinder);
    }
    
    public android.os.IBinder asBinder()
    {
      // The Stub is itself the Binder object that gets handed to other processes.
      return this;
    }
    
    /**
     * paramInt1 is the transaction code, paramParcel1 the request and paramParcel2 the reply;
     * returning true tells Binder the code was handled.
     */
    public boolean onTransact(int paramInt1, android.os.Parcel paramParcel1, android.os.Parcel paramParcel2, int paramInt2)
      throws android.os.RemoteException
    {
      // Codes in this range are the user call range, and every Proxy2 call writes the interface
      // token first. enforceInterface reads that token, throws SecurityException if it names
      // another interface, and leaves the read position at the first argument.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215))
        paramParcel1.enforceInterface("com.uc.framework.fileupdown.upload.IFileUploadManager");
      // INTERFACE_TRANSACTION: answer with the descriptor
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.uc.framework.fileupdown.upload.IFileUploadManager");
        return true;
      }
      switch (paramInt1)
      {
      default:
        // Codes not listed below go to Binder's own handling, which returns false for codes it
        // does not know.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 32: 
        // Booleans cross as an int, 1 for true and 0 for false; Proxy2 reads any nonzero value as
        // true.
        boolean bool12 = this.isBusy();
        // The no-exception header must come before the result, because Proxy2 calls readException
        // first and then reads the value from the position after it.
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool12?1 : 0);
        return true;
      case 31: 
        // Arguments are read in the order Proxy2 writes them; Java evaluates call arguments left
        // to right, so these nested reads keep that order.
        List list10 = this.getRecordsByStatus(paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        // writeTypedList writes the element count, or -1 for a null list, and then each record,
        // which Proxy2 rebuilds with createTypedArrayList.
        paramParcel2.writeTypedList(list10);
        return true;
      case 30: 
        List list9 = this.getRecordsByGroup(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(list9);
        return true;
      case 29: 
        List list8 = this.getRecordsPage(paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(list8);
        return true;
      case 28: 
        long l4 = this.getCount(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l4);
        return true;
      case 27: 
        // createIntArray yields null when the sender wrote a null array (length -1); the trailing
        // int becomes the boolean by comparing with 0.
        long l3 = this.getBytesSent(paramParcel1.readString(), paramParcel1.createIntArray(), paramParcel1.readLong(), paramParcel1.readLong(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l3);
        return true;
      case 26: 
        // Eight fields in this exact order: string, int array, long, long, boolean, string, int,
        // boolean. Any change here must match queryRecordsFiltered in Proxy2 field for field.
        List list4 = this.queryRecordsFiltered(paramParcel1.readString(), paramParcel1.createIntArray(), paramParcel1.readLong(), paramParcel1.readLong(), paramParcel1.readInt() != 0, paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(list4);
        return true;
      case 25: 
        List list7 = this.queryRecordsPage(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(list7);
        return true;
      case 24: 
        // Reads string, int, string, int and then two booleans, mirroring Proxy2.queryRecords.
        List list3 = this.queryRecords(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(list3);
        return true;
      case 23: 
        long l1 = this.getProgress(paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l1);
        return true;
      case 22: 
        // The result goes back as 1 or 0 and is turned back into a boolean by Proxy2.hasRecord.
        boolean hasRecord = this.hasRecord(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(hasRecord?1 : 0);
        return true;
      case 21: 
        FileUploadRecord fileuploadrecord = this.getRecord(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        // A leading 1 or 0 tells Proxy2 whether a record follows, so a null result needs no record
        // bytes; flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the write as a return value.
        if (fileuploadrecord != null)
        {
          paramParcel2.writeInt(1);
          fileuploadrecord.writeToParcel(paramParcel2, 1);
          return true;
        }
        paramParcel2.writeInt(0);
        return true;
      case 20: 
        this.finishUpload(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 19: 
        this.cancelTask(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 18: 
        this.clearRecords(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 17: 
        this.setAutoResume(paramParcel1.readString(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        return true;
      case 16: 
        // The same presence flag on the way in: 0 means the caller passed null and saveRecord
        // receives null; otherwise the record is rebuilt from the following bytes.
        this.saveRecord(paramParcel1.readString(), (FileUploadRecord)(paramParcel1.readInt() != 0 ? FileUploadRecord.CREATOR.createFromParcel(paramParcel1) : null));
        paramParcel2.writeNoException();
        return true;
      case 15: 
        this.deleteRecord(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 14: 
        this.setRecordFlag(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        return true;
      case 13: 
        this.resumeUpload(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 12: 
        // createStringArrayList returns null for a list the caller wrote as null, so deleteRecords
        // may receive null there.
        this.deleteRecords(paramParcel1.readString(), paramParcel1.createStringArrayList(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        return true;
      case 11: 
        this.setTaskName(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 10: 
        // The list comes back through FileUploadRecord.CREATOR, one record per entry the proxy
        // wrote.
        this.saveRecords(paramParcel1.readString(), paramParcel1.createTypedArrayList(FileUploadRecord.CREATOR));
        paramParcel2.writeNoException();
        return true;
      case 9: 
      {
        // Registers a callback: the incoming binder is turned back into a SessionCallback in the
        // same way that asInterface does it for this interface.
        String taskId = paramParcel1.readString();
        SessionCallback callback = null;
        // readStrongBinder returns null when the caller passed a null callback, and
        // registerCallback then receives null.
        android.os.IBinder binder = paramParcel1.readStrongBinder();
        if (binder != null)
        {
          // A local object from this process is used as it is; a binder from another process is
          // wrapped so that calls on the callback go back across Binder.
          android.os.IInterface iinterface = binder.queryLocalInterface("com.uc.framework.fileupdown.upload.ISessionCallback");
          if ((iinterface != null) && (iinterface instanceof SessionCallback))
            callback = (SessionCallback)iinterface;
          else
            callback = new SessionCallback.Stub.Proxy2(binder);
        }
        this.registerCallback(taskId, callback);
        paramParcel2.writeNoException();
        return true;
      }
      case 8: 
        this.setPriority(paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      case 7: 
        // Reads string, long and then a boolean as int, the order Proxy2.updateProgress writes
        // them.
        this.updateProgress(paramParcel1.readString(), paramParcel1.readLong(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        return true;
      case 6: 
        // only the service implementation offers this call
        boolean bool11 = ((UploadManagerImpl)this).isSuspended(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool11?1 : 0);
        return true;
      case 5: 
        // Takes one string, the same layout as pauseUpload and cancelUpload, so only the code
        // tells these calls apart.
        this.clearTask(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 4: 
        this.setPaused(paramParcel1.readString(), paramParcel1.readInt() != 0);
        paramParcel2.writeNoException();
        return true;
      case 3: 
        this.cancelUpload(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 2: 
        this.pauseUpload(paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      // Case 1 falls out of the switch and is handled after it; every other case returns inside
      // the switch, so only code 1 reaches the startUpload code below.
      case 1: 
      }
      // Reads string, string, int and then the callback binder, matching Proxy2.startUpload.
      String str1 = paramParcel1.readString();
      String str2 = paramParcel1.readString();
      int i = paramParcel1.readInt();
      SessionCallback callback = null;
      // The callback is resolved exactly as in case 9: null stays null, a local object is used
      // directly and a remote binder is wrapped.
      android.os.IBinder binder = paramParcel1.readStrongBinder();
      if (binder != null)
      {
        android.os.IInterface iinterface = binder.queryLocalInterface("com.uc.framework.fileupdown.upload.ISessionCallback");
        if ((iinterface != null) && (iinterface instanceof SessionCallback))
          callback = (SessionCallback)iinterface;
        else
          callback = new SessionCallback.Stub.Proxy2(binder);
      }
      this.startUpload(str1, str2, i, callback);
      paramParcel2.writeNoException();
      return true;
    }
    
    /**
     * Client side used when the service is in another process. It holds only the remote binder and
     * keeps no state between calls, and each method makes exactly one blocking transaction.
     */
    private static class Proxy2
      implements IFileUploadManager
    {
      private android.os.IBinder remote;
      
      Proxy2(android.os.IBinder paramIBinder)
      {
        // The binder is kept for the proxy's whole life; if its process dies, later transact calls
        // throw RemoteException.
        this.remote = paramIBinder;
      }
      
      public android.os.IBinder asBinder()
      {
        // Returning the remote binder lets this proxy be passed on through another Parcel as the
        // same service object.
        return this.remote;
      }
      
      public void cancelTask(String paramString)
        throws android.os.RemoteException
      {
        // Request and reply parcels come from the shared pool and go back in the finally block,
        // even when transact or readException throws.
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          // The token must be written first, because onTransact checks it with enforceInterface
          // before reading any argument.
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Code 19 must match case 19 in onTransact; flag 0 makes the call block until the
          // service has replied.
          this.remote.transact(19, data, reply, 0);
          // Rethrows an exception that the service side wrote into the reply; after
          // writeNoException it only moves past the header.
          reply.readException();
          return;
        }
        finally
        {
          // Neither parcel may be touched after recycle, so any result has to be read inside the
          // try block.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void cancelUpload(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Code 3, not 19: the numbers follow no order of the method names, so check the switch
          // in onTransact before changing one.
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void clearRecords(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Sent as code 18; the string is the only argument.
          this.remote.transact(18, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void clearTask(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Sent as code 5, read back by case 5 as one string.
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void deleteRecord(String paramString1, String paramString2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          // The two strings must stay in this order, since case 15 reads them back positionally
          // and both have the same type.
          data.writeString(paramString2);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void deleteRecords(String paramString, List<String>paramList, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // writeStringList writes a count and then each string, with a null list as -1, which
          // case 12 reads back with createStringArrayList.
          data.writeStringList(paramList);
          // The boolean goes as 1 or 0 after the list; case 12 treats any nonzero value as true.
          data.writeInt((int)(paramBoolean ? 1 : 0));
          this.remote.transact(12, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void finishUpload(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          this.remote.transact(20, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public long getBytesSent(String paramString, int[] paramArrayOfint, long paramLong1, long paramLong2, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // writeIntArray writes the length and then each value; a null array becomes length -1
          // and arrives as null.
          data.writeIntArray(paramArrayOfint);
          data.writeLong(paramLong1);
          data.writeLong(paramLong2);
          data.writeInt((int)(paramBoolean ? 1 : 0));
          this.remote.transact(27, data, reply, 0);
          reply.readException();
          // The result is read only after readException, because the reply starts with the
          // exception header.
          return reply.readLong();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public long getCount(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          this.remote.transact(28, data, reply, 0);
          reply.readException();
          // Code 28 returns a single long after the header.
          return reply.readLong();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public long getProgress(String paramString, int paramInt)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt(paramInt);
          this.remote.transact(23, data, reply, 0);
          reply.readException();
          // Code 23 takes a string and an int, and returns one long.
          return reply.readLong();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public FileUploadRecord getRecord(String paramString1, String paramString2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          this.remote.transact(21, data, reply, 0);
          reply.readException();
          // A 0 flag means the service returned null; a 1 means a full record follows in the
          // reply.
          if (reply.readInt() != 0) {
            return (FileUploadRecord)FileUploadRecord.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> getRecordsByGroup(String paramString1, String paramString2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          this.remote.transact(30, data, reply, 0);
          reply.readException();
          // Yields null, not an empty list, if the service returned a null list.
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> getRecordsByStatus(String paramString, int paramInt)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt(paramInt);
          this.remote.transact(31, data, reply, 0);
          reply.readException();
          // This is the call that queryRecordsByFid makes, so any change to code 31 also changes
          // that method.
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> getRecordsPage(String paramString, int paramInt)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt(paramInt);
          this.remote.transact(29, data, reply, 0);
          reply.readException();
          // Sent as code 29 with a string and an int, unlike queryRecordsPage, which uses code 25.
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean hasRecord(String paramString1, String paramString2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          this.remote.transact(22, data, reply, 0);
          reply.readException();
          // Decodes the 1 or 0 written by case 22; any nonzero value counts as true.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean isBusy()
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          // Carries only the interface token; case 32 reads no arguments.
          this.remote.transact(32, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void pauseUpload(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Code 2 pauses by string; note that setPaused is a separate call, code 4, which also
          // sends a boolean.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> queryRecords(String paramString1, int paramInt1, String paramString2, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeInt(paramInt1);
          data.writeString(paramString2);
          data.writeInt(paramInt2);
          data.writeInt((int)(paramBoolean1 ? 1 : 0));
          data.writeInt((int)(paramBoolean2 ? 1 : 0));
          // Code 24: the six fields above must match the reads in case 24 one for one.
          this.remote.transact(24, data, reply, 0);
          reply.readException();
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> queryRecordsFiltered(String paramString1, int[] paramArrayOfint, long paramLong1, long paramLong2, boolean paramBoolean1, String paramString2, int paramInt, boolean paramBoolean2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeIntArray(paramArrayOfint);
          data.writeLong(paramLong1);
          data.writeLong(paramLong2);
          data.writeInt((int)(paramBoolean1 ? 1 : 0));
          data.writeString(paramString2);
          data.writeInt(paramInt);
          data.writeInt((int)(paramBoolean2 ? 1 : 0));
          // Code 26 carries eight fields and returns a list of records.
          this.remote.transact(26, data, reply, 0);
          reply.readException();
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<FileUploadRecord> queryRecordsPage(String paramString1, String paramString2, int paramInt1, int paramInt2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          data.writeInt(paramInt1);
          data.writeInt(paramInt2);
          // Two strings then two ints, as read by case 25.
          this.remote.transact(25, data, reply, 0);
          reply.readException();
          return reply.createTypedArrayList(FileUploadRecord.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void registerCallback(String paramString, SessionCallback paramISessionCallback)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // writeStrongInterface writes the callback's binder, or a null binder if the callback is
          // null; case 9 turns it back into a SessionCallback.
          data.writeStrongInterface(paramISessionCallback);
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void resumeUpload(String paramString)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // Code 13, read as one string by case 13.
          this.remote.transact(13, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void saveRecord(String paramString, FileUploadRecord paramFileUploadRecord)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          if (paramFileUploadRecord != null)
          {
            data.writeInt(1);
            // The leading 1 tells case 16 that a record follows; flag 0 is a plain write, not a
            // return value.
            paramFileUploadRecord.writeToParcel(data, 0);
          }
          else
          {
            // A 0 alone stands for a null record, and the service then receives null.
            data.writeInt(0);
          }
          this.remote.transact(16, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void saveRecords(String paramString, List<FileUploadRecord>paramList)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          // writeTypedList writes the count and each record; case 10 rebuilds the list with
          // createTypedArrayList.
          data.writeTypedList(paramList);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setAutoResume(String paramString, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt((int)(paramBoolean ? 1 : 0));
          // Code 17: a string and then the boolean as 1 or 0.
          this.remote.transact(17, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setPaused(String paramString, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt((int)(paramBoolean ? 1 : 0));
          // Code 4, the same string-plus-boolean layout as setAutoResume but a different code.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setPriority(String paramString, int paramInt)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeInt(paramInt);
          // Code 8: a string followed by an int.
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setRecordFlag(String paramString1, String paramString2, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          data.writeInt((int)(paramBoolean ? 1 : 0));
          // Code 14: two strings and then the boolean as 1 or 0.
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setTaskName(String paramString1, String paramString2)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          // Code 11, two strings read back positionally by case 11.
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void startUpload(String paramString1, String paramString2, int paramInt, SessionCallback paramISessionCallback)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString1);
          data.writeString(paramString2);
          data.writeInt(paramInt);
          // The callback binder goes last, after the two strings and the int, matching the read
          // order after the switch in onTransact.
          data.writeStrongInterface(paramISessionCallback);
          // Code 1 is the one case that onTransact handles after its switch rather than inside it.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void updateProgress(String paramString, long paramLong, boolean paramBoolean)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.uc.framework.fileupdown.upload.IFileUploadManager");
          data.writeString(paramString);
          data.writeLong(paramLong);
          data.writeInt((int)(paramBoolean ? 1 : 0));
          // Code 7: the string, the long and the boolean, read back in that order by case 7.
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
