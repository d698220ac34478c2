/*
 * Defines a set of cross-process calls and the binder plumbing that carries them. Callers get an
 * IWalleService from Stub.asInterface, which returns the local Stub object when the service is in
 * the same process and otherwise a Proxy2. Proxy2 packs each call into a Parcel and sends it with
 * IBinder.transact. On the receiving side, Stub.onTransact checks the interface token, reads the
 * arguments in the order the proxy wrote them, calls the matching method and writes the result.
 * Callback and listener arguments travel as binders, so the service can call back into the
 * caller's process. The TRANSACTION_ constants are the contract that ties each proxy method to its
 * stub case.
 */
package com.alrivik.feature.wama;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

// 描述该服务提供的接口的文件，注意， 这个是一个java文件
public interface IWalleService extends IInterface {



    /**
     * The names go over as a string list. The callback goes over as its binder, so the service can
     * call it back across the process boundary after this call returns. A null callback is sent as
     * a null binder.
     */
    void preloadMnnModels(List<String> names, RemotePreloadMNNCallback callback) throws RemoteException;

    /**
     * The level travels as a plain int and no range is checked on either side of the transport, so
     * any int the caller passes reaches the implementation unchanged.
     */
    void setModuleLevel(String moduleName, int level) throws RemoteException;

    /**
     * The map is written with Parcel.writeMap and read on the service side as a HashMap with the
     * stub's class loader, so every key and value must be a type Parcel can write. Results come
     * back through the callback binder, not the return value.
     */
    void runWama(String name, Map map, RemoteWamaCallback callback) throws RemoteException;

    /**
     * Sends three values in a fixed order: the name list, then the int level, then the listener
     * binder. Stub reads them back in exactly that order.
     */
    void preDownloadModules(List<String> names, int level, RemotePreDownloadListener listener) throws RemoteException;

    /**
     * Carries only the interface token. Whatever the release does happens entirely in the
     * implementation behind the stub.
     */
    void release() throws RemoteException;

    /**
     * The listener is sent as a strong binder. The service receives a proxy to it and can invoke
     * it from its own process.
     */
    void registerProcessInitListener(RemoteWalleInitListener listener) throws RemoteException;

    /**
     * Same wire shape as runWama: a name string, a map written with writeMap, then a callback
     * binder. It is dispatched under its own transaction code.
     */
    void runImageAlgo(String name, Map map, RemoteImageAlgoCallback callback) throws RemoteException;

    /**
     * One string argument and no result. The proxy still waits for the reply so that exceptions
     * recorded by the service side are rethrown here.
     */
    void addBuggyFreeTask(String name) throws RemoteException;

    /**
     * The result is read with Parcel.readString, so a null written by the service arrives as null
     * at the caller.
     */
    String getValue(String namespace, String key) throws RemoteException;

    /**
     * Same two-string request and string reply as getValue, sent under a separate transaction
     * code.
     */
    String getMemoryValue(String namespace, String key) throws RemoteException;

    /**
     * Same wire shape as getValue and getMemoryValue, under its own transaction code.
     */
    String getDiskValue(String namespace, String key) throws RemoteException;

    /**
     * The boolean result crosses the binder as an int: the stub writes 1 for true and 0 for false,
     * and the proxy treats any nonzero value as true.
     */
    boolean put(String namespace, String key, String value) throws RemoteException;

    /**
     * Three strings are written in the order namespace, key, value. The stub reads them in that
     * same order, so swapping the writes would swap the meaning.
     */
    boolean putToMemory(String namespace, String key, String value) throws RemoteException;

    /**
     * Same three-string request and int-encoded boolean reply as put and putToMemory.
     */
    boolean putToDisk(String namespace, String key, String value) throws RemoteException;

    /**
     * Sends the view id as one string. The only reply is the exception header.
     */
    void onWamaViewExpose(String viewId) throws RemoteException;

    /**
     * Same shape as onWamaViewExpose: one string and no result.
     */
    void onWamaViewClick(String viewId) throws RemoteException;

    /**
     * The string is passed through unchanged. Any splitting or parsing of it is left to the
     * implementation.
     */
    void connectDebug(String bizs) throws RemoteException;

    /**
     * The returned map is written with writeMap by the stub and rebuilt by the proxy as a HashMap
     * with the proxy's class loader, so its values must be types both sides can parcel and load.
     */
    Map getModuleInfoBy(String name) throws RemoteException;

    /**
     * No arguments. The call only carries the interface token.
     */
    void destroyMNNCVExecutor() throws RemoteException;

    /**
     * One string, no result.
     */
    void removeModule(String name) throws RemoteException;

    /**
     * The reply is read with createStringArrayList, so a null list written by the service comes
     * back as null and an empty list comes back empty.
     */
    List<String> getModuleDownloadUrl(String name) throws RemoteException;

    /**
     * Through Proxy2 this returns true whenever the transaction completes. If the service process
     * is gone, transact throws a RemoteException instead of returning false.
     */
    boolean isAlive() throws RemoteException;

    /**
     * The answer is encoded as int 1 or 0 on the wire and decoded as nonzero means true.
     */
    boolean isSupported() throws RemoteException;

    /**
     * Same wire shape as runWama and runImageAlgo: name, map, callback binder.
     */
    void runDaiTask(String name, Map map, RemoteQuarkDAICallback callback) throws RemoteException;

    /**
     * Argument-free boolean query. The stub forwards it to the implementation and writes 1 or 0.
     */
    boolean usable() throws RemoteException;

    /**
     * Takes one name and returns an int-encoded boolean.
     */
    boolean moduleReady(String name) throws RemoteException;

    /**
     * Same shape as moduleReady, under its own code.
     */
    boolean moduleResourceReady(String name) throws RemoteException;

    /**
     * Same shape as moduleReady: name in, int-encoded boolean out.
     */
    boolean isExecutorPrepare(String name) throws RemoteException;

    /**
     * Argument-free boolean query, encoded as 1 or 0.
     */
    boolean initComplete() throws RemoteException;

    /**
     * No arguments and no result. Only the exception header comes back.
     */
    void resetInitFlag() throws RemoteException;

    /**
     * The listener crosses as a binder so the service can notify it later from its own process.
     */
    void registerTaskReadyListener(RemoteTaskReadyListener listener) throws RemoteException;

    /**
     * The list comes back through writeStringList and createStringArrayList, so order is preserved
     * and null stays null.
     */
    List<String> getAllModules() throws RemoteException;


    /**
     * The receiving half of the interface. A concrete subclass supplies the method bodies, and
     * onTransact turns each incoming Parcel into a call on them. The cases for isReady, getBitmap,
     * runCompute, submitCompute and registerInitListener cast this to WalleServiceImpl, so those
     * codes only work when the subclass is that class; otherwise they end in a ClassCastException.
     */
    abstract class Stub extends Binder implements IWalleService {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // attachInterface stores this object under the descriptor string. Later,
            // queryLocalInterface in asInterface finds it and returns the object directly for
            // in-process callers instead of building a Proxy2.
            this.attachInterface(this, "com.alrivik.feature.wama.IWalleService");
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        /**
         * A flag value of 0 leaves FLAG_ONEWAY unset. Every Proxy2 call is therefore a blocking
         * two-way transaction that waits for the reply Parcel.
         */
        public static final int DEFAULT_FLAGS = 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch on the transaction code. In every numbered case, enforceInterface runs
            // before any argument is read, so a Parcel from a caller using a different descriptor
            // is rejected with a SecurityException before it is unpacked.
            switch (code) {
                // This is the system's interface query. It replies with the descriptor alone, so
                // no token check is made first.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.alrivik.feature.wama.IWalleService");
                    return true;
                }
                // The caller's listener binder is wrapped by
                // RemoteWalleInitListener.Stub.asInterface. When the service invokes it, the call
                // goes back to the caller's process.
                case TRANSACTION_registerProcessInitListener: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    RemoteWalleInitListener _arg0;
                    // readStrongBinder matches the writeStrongBinder in
                    // Proxy2.registerProcessInitListener.
                    _arg0 = RemoteWalleInitListener.Stub.asInterface(data.readStrongBinder());
                    this.registerProcessInitListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // No method in IWalleService matches this code. The stub answers it by calling
                // isReadyInternal on WalleServiceImpl and writing the result as 1 or 0.
                case TRANSACTION_isReady: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    boolean _result = ((WalleServiceImpl) this).isReadyInternal();
                    reply.writeNoException();
                    // Encoding used for every boolean reply in this switch. For example, true is
                    // written as 1, and the reader's test 0 != 1 yields true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Boolean query with no arguments. Only the token is checked before the
                // implementation is called.
                case TRANSACTION_isSupported: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    boolean _result = this.isSupported();
                    reply.writeNoException();
                    // The value written here is the implementation's answer, so a caller's
                    // isSupported() returns what the implementation computes.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The reads must follow the proxy's write order exactly: name string, then map,
                // then callback binder. Reading the binder before the map would misread the
                // Parcel.
                case TRANSACTION_runDaiTask: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    Map _arg1;
                    // readHashMap with the stub's class loader lets Parcelable or Serializable
                    // values inside the map be resolved with classes visible to this code.
                    _arg1 = data.readHashMap(getClass().getClassLoader());
                    RemoteQuarkDAICallback _arg2;
                    _arg2 = RemoteQuarkDAICallback.Stub.asInterface(data.readStrongBinder());
                    this.runDaiTask(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Same three reads as runDaiTask, in the same order, dispatched to runWama.
                case TRANSACTION_runWama: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    Map _arg1;
                    _arg1 = data.readHashMap(getClass().getClassLoader());
                    RemoteWamaCallback _arg2;
                    _arg2 = RemoteWamaCallback.Stub.asInterface(data.readStrongBinder());
                    this.runWama(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Argument-free boolean query. The implementation's answer is written back as 1 or
                // 0.
                case TRANSACTION_usable: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    boolean _result = this.usable();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Argument-free boolean query, encoded as 1 or 0.
                case TRANSACTION_initComplete: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    boolean _result = this.initComplete();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two strings are read in the order namespace then key, matching Proxy2.getValue.
                case TRANSACTION_getValue: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result = this.getValue(_arg0, _arg1);
                    reply.writeNoException();
                    // writeString handles a null result. The proxy's readString then yields null.
                    reply.writeString(_result);
                    return true;
                }
                // Same two-string request as getValue, routed to getMemoryValue.
                case TRANSACTION_getMemoryValue: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result = this.getMemoryValue(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same two-string request, routed to getDiskValue.
                case TRANSACTION_getDiskValue: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result = this.getDiskValue(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Three strings are read in the order namespace, key, value. The boolean result
                // goes back as an int.
                case TRANSACTION_put: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.put(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Same three-string read as put, routed to putToMemory.
                case TRANSACTION_putToMemory: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.putToMemory(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // One string argument and no result payload. Only the no-exception header is
                // written.
                case TRANSACTION_addBuggyFreeTask: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.addBuggyFreeTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Same three-string read as put, routed to putToDisk.
                case TRANSACTION_putToDisk: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.putToDisk(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // One string, no result.
                case TRANSACTION_onWamaViewExpose: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.onWamaViewExpose(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // One string, no result.
                case TRANSACTION_onWamaViewClick: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.onWamaViewClick(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // One string passed straight to connectDebug.
                case TRANSACTION_connectDebug: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.connectDebug(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // The implementation's map is written with writeMap. Proxy2.getModuleInfoBy reads
                // it back as a HashMap.
                case TRANSACTION_getModuleInfoBy: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    Map _result = this.getModuleInfoBy(_arg0);
                    reply.writeNoException();
                    // If the implementation returns null, writeMap records that, and the proxy's
                    // readHashMap yields null rather than an empty map.
                    reply.writeMap(_result);
                    return true;
                }
                // Same name, map, binder read order as runWama, routed to runImageAlgo.
                case TRANSACTION_runImageAlgo: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    Map _arg1;
                    _arg1 = data.readHashMap(getClass().getClassLoader());
                    RemoteImageAlgoCallback _arg2;
                    _arg2 = RemoteImageAlgoCallback.Stub.asInterface(data.readStrongBinder());
                    this.runImageAlgo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // createStringArrayList rebuilds the names written by writeStringList in the
                // proxy. A null list stays null.
                case TRANSACTION_preloadMnnModels: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    List<String> _arg0;
                    _arg0 = data.createStringArrayList();
                    RemotePreloadMNNCallback _arg1;
                    _arg1 = RemotePreloadMNNCallback.Stub.asInterface(data.readStrongBinder());
                    this.preloadMnnModels(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // The listener binder is wrapped for calls back into the caller's process.
                case TRANSACTION_registerTaskReadyListener: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    RemoteTaskReadyListener _arg0;
                    _arg0 = RemoteTaskReadyListener.Stub.asInterface(data.readStrongBinder());
                    this.registerTaskReadyListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // No arguments to read after the token.
                case TRANSACTION_destroyMNNCVExecutor: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    this.destroyMNNCVExecutor();
                    reply.writeNoException();
                    return true;
                }
                // One string, no result.
                case TRANSACTION_removeModule: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.removeModule(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reached only through this stub and handled by
                // WalleServiceImpl.getBitmapFromMnnCvImage. The map is read first and the string
                // second, which is the reverse of the name-then-map order in other cases. A sender
                // must write them in this order.
                case TRANSACTION_getBitmap: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    Map _arg0;
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    String _arg1;
                    _arg1 = data.readString();
                    Bitmap _result = ((WalleServiceImpl) this).getBitmapFromMnnCvImage(_arg0, _arg1);
                    reply.writeNoException();
                    // The reply carries a presence flag before the bitmap. For example, a null
                    // result writes just 0. A non-null one writes 1 and then the Bitmap's own
                    // parcel form, so a reader checks the int before reading a Bitmap.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value while
                        // it is written into the reply.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One name in, int-encoded boolean out.
                case TRANSACTION_moduleReady: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.moduleReady(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // One name in, int-encoded boolean out, routed to moduleResourceReady.
                case TRANSACTION_moduleResourceReady: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.moduleResourceReady(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The URL list goes back with writeStringList. The proxy uses
                // createStringArrayList to read it.
                case TRANSACTION_getModuleDownloadUrl: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _result = this.getModuleDownloadUrl(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // Reads a name and a RemoteComputeCallback binder, then hands both to
                // WalleServiceImpl.unregisterComputeListener. The code's name and the method it
                // reaches differ, so callers must rely on the method, not the constant's name.
                case TRANSACTION_submitCompute: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    RemoteComputeCallback _arg1;
                    _arg1 = RemoteComputeCallback.Stub.asInterface(data.readStrongBinder());
                    ((WalleServiceImpl) this).unregisterComputeListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Reads a name and a RemoteComputeCallback binder and hands both to
                // WalleServiceImpl.registerComputeListener.
                case TRANSACTION_runCompute: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    RemoteComputeCallback _arg1;
                    _arg1 = RemoteComputeCallback.Stub.asInterface(data.readStrongBinder());
                    ((WalleServiceImpl) this).registerComputeListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // The listener binder is wrapped as a RemoteInitListener and registered through
                // WalleServiceImpl rather than through a method of IWalleService.
                case TRANSACTION_registerInitListener: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    RemoteInitListener _arg0;
                    _arg0 = RemoteInitListener.Stub.asInterface(data.readStrongBinder());
                    ((WalleServiceImpl) this).registerInitListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // No arguments. The module list goes back as a string list.
                case TRANSACTION_getAllModules: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    List<String> _result = this.getAllModules();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // One name in, int-encoded boolean out.
                case TRANSACTION_isExecutorPrepare: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isExecutorPrepare(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The string is read before the int, matching Proxy2.setModuleLevel, which writes
                // moduleName then level.
                case TRANSACTION_setModuleLevel: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.setModuleLevel(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Read order is name list, then int level, then listener binder. This is the same
                // order Proxy2.preDownloadModules writes them.
                case TRANSACTION_preDownloadModules: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    List<String> _arg0;
                    _arg0 = data.createStringArrayList();
                    int _arg1;
                    _arg1 = data.readInt();
                    RemotePreDownloadListener _arg2;
                    _arg2 = RemotePreDownloadListener.Stub.asInterface(data.readStrongBinder());
                    this.preDownloadModules(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // No arguments and no result.
                case TRANSACTION_resetInitFlag: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    this.resetInitFlag();
                    reply.writeNoException();
                    return true;
                }
                // Only the token check runs here.
                case TRANSACTION_isAlive: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    // answered without calling the implementation: a reachable service is alive
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                }
                // No arguments. release runs on the implementation before the reply header is
                // written.
                case TRANSACTION_release: {
                    data.enforceInterface("com.alrivik.feature.wama.IWalleService");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                // Codes not handled above go to Binder.onTransact, which handles the system codes
                // it knows and returns false for an unknown code.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /** Wraps the service binder: the service object itself when it lives in this process, else a
         * Proxy2 that sends each call through it. */
        public static IWalleService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy2 around nothing.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object the Stub constructor attached, but only when
            // the binder lives in this process. A binder from another process yields null here, so
            // the code falls through to Proxy2.
            IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IWalleService");
            if (local instanceof IWalleService) {
                return (IWalleService) local;
            }
            // A new Proxy2 is created on every call with a remote binder. Two calls with the same
            // binder give two wrappers that share it.
            return new Proxy2(obj);
        }

        /**
         * The sending half. Every method obtains a data and a reply Parcel and writes the
         * interface token and then the arguments in the order the stub reads them. It calls
         * transact with the method's code, checks the reply with readException, reads any result,
         * and recycles both Parcels in a finally block.
         */
        private static class Proxy2 implements IWalleService {
            /**
             * The binder every call is sent through. asBinder hands it out so the proxy can be
             * passed on as a binder.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void preloadMnnModels(List<String> names, RemotePreloadMNNCallback callback) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must come first. The stub's enforceInterface reads this token before any
                    // argument.
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeStringList(names);
                    // A null callback is written as a null binder. Otherwise the callback's own
                    // binder is sent, so the service can reach it.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // DEFAULT_FLAGS makes this a two-way call, so the thread waits here until the
                    // stub has written the reply.
                    boolean _status = remote.transact(TRANSACTION_preloadMnnModels, _data, _reply, DEFAULT_FLAGS);
                    // If the reply holds an exception instead of the no-exception header,
                    // readException rethrows it in this process. A normal reply returns without a
                    // value.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setModuleLevel(String moduleName, int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // The name is written before the level. The stub reads readString then readInt
                    // in that order.
                    _data.writeString(moduleName);
                    _data.writeInt(level);
                    boolean _status = remote.transact(TRANSACTION_setModuleLevel, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void runWama(String name, Map params, RemoteWamaCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(name);
                    // writeMap flattens the map into the Parcel. A map holding a value type Parcel
                    // cannot write fails here, before any transaction is sent.
                    _data.writeMap(params);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_runWama, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void preDownloadModules(List<String> names, int level, RemotePreDownloadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // The order here (list, int, binder) is the order the stub reads for this
                    // code. Reordering these writes would break the call.
                    _data.writeStringList(names);
                    _data.writeInt(level);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_preDownloadModules, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // Only the token is sent. The call still blocks until the service has run
                    // release and replied.
                    boolean _status = remote.transact(TRANSACTION_release, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerProcessInitListener(RemoteWalleInitListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // The listener's binder is sent, or null when no listener is given.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_registerProcessInitListener, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void runImageAlgo(String name, Map params, RemoteImageAlgoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(name);
                    // The map goes between the name and the callback, matching the stub's read
                    // order for this code.
                    _data.writeMap(params);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_runImageAlgo, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addBuggyFreeTask(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One string after the token.
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_addBuggyFreeTask, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getValue(String namespace, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    boolean _status = remote.transact(TRANSACTION_getValue, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // The result is copied into a local before the finally block recycles the
                    // reply Parcel. That is why it is read inside the try.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMemoryValue(String namespace, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    boolean _status = remote.transact(TRANSACTION_getMemoryValue, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Same pattern as getValue: the string is read before the reply is recycled.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDiskValue(String namespace, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    boolean _status = remote.transact(TRANSACTION_getDiskValue, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Read inside the try, before the finally block recycles the reply.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean put(String namespace, String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    // namespace, key and value are written in that order. The stub reads three
                    // strings in the same order.
                    _data.writeString(value);
                    boolean _status = remote.transact(TRANSACTION_put, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // The stub writes 1 or 0, and any nonzero int is taken as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean putToMemory(String namespace, String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    _data.writeString(value);
                    boolean _status = remote.transact(TRANSACTION_putToMemory, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Same int-to-boolean decoding as put.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean putToDisk(String namespace, String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(namespace);
                    _data.writeString(key);
                    _data.writeString(value);
                    boolean _status = remote.transact(TRANSACTION_putToDisk, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Same int-to-boolean decoding as put.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onWamaViewExpose(String viewId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One string after the token. Only the exception header is read back.
                    _data.writeString(viewId);
                    boolean _status = remote.transact(TRANSACTION_onWamaViewExpose, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWamaViewClick(String viewId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // Same shape as onWamaViewExpose.
                    _data.writeString(viewId);
                    boolean _status = remote.transact(TRANSACTION_onWamaViewClick, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectDebug(String bizs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One string after the token.
                    _data.writeString(bizs);
                    boolean _status = remote.transact(TRANSACTION_connectDebug, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getModuleInfoBy(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_getModuleInfoBy, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // The proxy's class loader is used to resolve any Parcelable or Serializable
                    // values in the returned map.
                    ClassLoader cl = this.getClass().getClassLoader();
                    // readHashMap yields null when the service wrote a null map.
                    _result = _reply.readHashMap(cl);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void destroyMNNCVExecutor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // Only the token is sent.
                    boolean _status = remote.transact(TRANSACTION_destroyMNNCVExecutor, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeModule(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One string after the token.
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_removeModule, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getModuleDownloadUrl(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_getModuleDownloadUrl, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // createStringArrayList returns null when the service wrote a null list, so
                    // callers must handle null as well as an empty list.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // Two-way call with no arguments beyond the token.
                    boolean _status = remote.transact(TRANSACTION_isSupported, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // The stub writes the implementation's answer as 1 or 0 for this code.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // The stub writes 1 for this code without calling the implementation. A
                    // completed transaction therefore always decodes as true, and a dead service
                    // surfaces as a RemoteException from transact.
                    boolean _status = remote.transact(TRANSACTION_isAlive, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void runDaiTask(String name, Map params, RemoteQuarkDAICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    _data.writeString(name);
                    _data.writeMap(params);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_runDaiTask, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean usable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    boolean _status = remote.transact(TRANSACTION_usable, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Nonzero means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean moduleReady(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One name after the token.
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_moduleReady, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean moduleResourceReady(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One name after the token.
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_moduleResourceReady, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isExecutorPrepare(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // One name after the token.
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_isExecutorPrepare, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean initComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    boolean _status = remote.transact(TRANSACTION_initComplete, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Nonzero means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetInitFlag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // Only the token is sent.
                    boolean _status = remote.transact(TRANSACTION_resetInitFlag, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerTaskReadyListener(RemoteTaskReadyListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_registerTaskReadyListener, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getAllModules() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken("com.alrivik.feature.wama.IWalleService");
                    boolean _status = remote.transact(TRANSACTION_getAllModules, _data, _reply, DEFAULT_FLAGS);
                    _reply.readException();
                    // Returns null rather than an empty list when the service wrote a null list.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


        }

        //实现aidl接口是需要获取该接口的索引，用该索引在Transact中获取不同的方法。
        static final int TRANSACTION_registerProcessInitListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * The codes are consecutive offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1. So
         * registerProcessInitListener is 1, isReady is 2, and release is 1 + 36 = 37. Both ends
         * must agree on every value, so inserting a constant in the middle would shift all later
         * codes and send calls to the wrong case.
         */
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_runDaiTask = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_runWama = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_usable = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_initComplete = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getMemoryValue = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getDiskValue = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_put = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_putToMemory = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_addBuggyFreeTask = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_putToDisk = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onWamaViewExpose = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onWamaViewClick = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_connectDebug = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getModuleInfoBy = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_runImageAlgo = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_preloadMnnModels = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_registerTaskReadyListener = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_destroyMNNCVExecutor = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_removeModule = IBinder.FIRST_CALL_TRANSACTION + 22;
        /**
         * This code has a stub case but no Proxy2 method. A sender has to build the Parcel itself,
         * writing the map before the string.
         */
        static final int TRANSACTION_getBitmap = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_moduleReady = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_moduleResourceReady = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getModuleDownloadUrl = IBinder.FIRST_CALL_TRANSACTION + 26;
        /**
         * Offset 27 gives code 28. The stub routes it to registerComputeListener.
         */
        static final int TRANSACTION_runCompute = IBinder.FIRST_CALL_TRANSACTION + 27;
        /**
         * Offset 28 gives code 29. The stub routes it to unregisterComputeListener.
         */
        static final int TRANSACTION_submitCompute = IBinder.FIRST_CALL_TRANSACTION + 28;
        /**
         * Code 30. Handled through WalleServiceImpl.registerInitListener, not through an
         * IWalleService method.
         */
        static final int TRANSACTION_registerInitListener = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getAllModules = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isExecutorPrepare = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setModuleLevel = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_preDownloadModules = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_resetInitFlag = IBinder.FIRST_CALL_TRANSACTION + 34;
        /**
         * Code 36. The stub answers it directly with 1.
         */
        static final int TRANSACTION_isAlive = IBinder.FIRST_CALL_TRANSACTION + 35;
        /**
         * The highest code in use, 37. A new call would take offset 37, giving code 38, rather
         * than reuse an existing number.
         */
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 36;
    }
}
