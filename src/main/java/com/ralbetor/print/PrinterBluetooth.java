/*
 * Drives Bluetooth device discovery as a three-state machine of INITIAL, PERMISSION_CHECKING and
 * SCANNING. startScan asks for permissions through the static requester, then startDiscovery runs
 * on the dispatcher, registering the broadcast receiver, enabling the adapter and starting
 * discovery. Each broadcast is posted to the dispatcher as a BluetoothIntentTask, and handleIntent
 * turns it into ScanListener calls, returning to INITIAL when discovery finishes. stopScan
 * unregisters the receiver and resets the state, and every state change happens while holding the
 * instance lock.
 */
package com.ralbetor.print;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.ralbetor.print.exception.NoInitException;
import com.ralbetor.print.inter.IStartScanCallback;
import com.ralbetor.print.inter.ScanListener;

import print.thread.PrinterExecutor;

public class  PrinterBluetooth {

    /**
     * Event codes that handleIntent maps broadcast actions onto; an unrecognized action keeps the
     * flag at -1 and is ignored by the second switch.
     */
    private final static int STATE_SEARCH_DEVICE_START = 0;
    private final static int STATE_SEARCH_DEVICE_FOUND = 1;
    private final static int STATE_SEARCH_DEVICE_BOND = 2;
    private final static int STATE_SEARCH_DEVICE_FINISH = 3;

    /**
     * 内置状态
     */
    private enum State{
        /**
         * PERMISSION_CHECKING spans the gap between startScan and the dispatched startDiscovery;
         * SCANNING lasts until a finish broadcast or stopScan.
         */
        PERMISSION_CHECKING ,
        INITIAL,
        SCANNING
    }

    /**
     * Receives both the broadcast handling tasks and the post-permission discovery step, so both
     * go through the same executor.
     */
    private final PrinterExecutor dispatcher;
    /**
     * Static, so one requester is shared by every instance; it is read each time startScan builds
     * a permission helper.
     */
    @NonNull
    private static PermissionRequester requester;
    /**
     * Only INITIAL lets startScan begin a new permission check; the other two states make it
     * report onScanStarted at once.
     */
    private State state = State.INITIAL;

    /**
     * Resolved from the default adapter on the first permission-granted start and then reused. It
     * is non-null whenever the state is SCANNING, which stopScan relies on.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Makes registerReceiver run once per registration and lets stopScan unregister only when a
     * registration exists.
     */
    private boolean registered;
    private Context context;

    PrinterBluetooth(@NonNull Context context,@NonNull PrinterExecutor dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    public static void setPermissionRequester(PermissionRequester requester) {
        PrinterBluetooth.requester = requester;
    }

    /**
     *  蓝牙广播接收
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // No work is done on the receiving thread; the intent is handed to the dispatcher, and it
        // is dropped if submission throws NoInitException.
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                getDispatcher(PrinterBluetooth.this)
                        .execute(new BluetoothIntentTask(PrinterBluetooth.this, intent));
            } catch (NoInitException ignored) {
            }
        }
    };

    static PrinterExecutor getDispatcher(final PrinterBluetooth bluetooth){
        return bluetooth.dispatcher;
    }

    /**
     * Runs under the instance lock, so listener calls and state resets cannot interleave with
     * startScan, startDiscovery or stopScan. The action string is first mapped to an event code
     * and then dispatched. For example, ACTION_DISCOVERY_FINISHED maps to 3, which resets SCANNING
     * to INITIAL and then calls onFinish.
     */
    static void handleIntent(final PrinterBluetooth bluetooth , final Intent intent){
        synchronized (bluetooth){
            final String action = intent.getAction();
            int eventFlag = -1;
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    eventFlag = STATE_SEARCH_DEVICE_START;
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    eventFlag = STATE_SEARCH_DEVICE_FOUND;
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    eventFlag = STATE_SEARCH_DEVICE_BOND;
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    eventFlag = STATE_SEARCH_DEVICE_FINISH;
                    break;
            }
            switch (eventFlag) {
                case  STATE_SEARCH_DEVICE_START: {
                    intent.toString();
                    if(bluetooth.scanListener != null){
                        bluetooth.scanListener.onStart();
                    }
                }
                break;
                case  STATE_SEARCH_DEVICE_FOUND: {
                    // A missing device extra still notifies the listener, passing null instead of
                    // a snapshot.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if(device != null)
                        device.getName();
                    if(bluetooth.scanListener != null){
                        bluetooth.scanListener.onDeviceFound(device == null ? null :new IStartScanCallback.BluetoothDeviceCompat(
                               device.getName(),device.getAddress(),device.getAlias(),device.getBondState()
                        ));
                    }
                }
                break;
                case  STATE_SEARCH_DEVICE_BOND: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = device.getBondState();
                }
                break;
                case  STATE_SEARCH_DEVICE_FINISH: {
                    // Only SCANNING is reset. A finish broadcast during permission checking leaves
                    // that state alone, so the pending start still proceeds.
                    switch (bluetooth.state) {
                        case SCANNING: {
                            bluetooth.setState(State.INITIAL);
                        }
                        break;
                        case PERMISSION_CHECKING:
                        case INITIAL:
                        default:
                            break;
                    }
                    // onFinish is sent for every finish broadcast, whatever the state was.
                    if(bluetooth.scanListener != null){
                        bluetooth.scanListener.onFinish();
                    }
                }
                break;
                default:break;
            }
        }
    }



    /**
     * Replaces the single listener; passing null silences notifications because every call site
     * checks for null.
     */
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    private ScanListener scanListener;


    /**
     * From INITIAL it moves to PERMISSION_CHECKING before asking, so a concurrent call sees the
     * check in progress instead of starting another. The permission result is then submitted to
     * the dispatcher as a startDiscovery task. If submission throws, the error is reported as
     * NOT_INIT.
     */
    synchronized void  startScan(@NonNull final IStartScanCallback callback){
        switch (state) {
            case  PERMISSION_CHECKING:
            case SCANNING: {
                callback.onScanStarted();
            }
            break;
            case INITIAL: {
                setState(State.PERMISSION_CHECKING);
                BlueToothPermissionRequestHelper helper = new BlueToothPermissionRequestHelper(requester);
                final PrinterBluetooth bluetooth = this;
                helper.requestBluetooth((isSuccess,request_code) ->{
                    try {
                        bluetooth.dispatcher.execute(()->{
                            PrinterBluetooth.startDiscovery(bluetooth,callback,isSuccess);
                        });
                    } catch (NoInitException e) {
                        callback.onScanError(
                                IStartScanCallback.SCAN_ERROR_CODE.NOT_INIT,
                                e);
                    }
                });
            }
            break;
        }
    }

    /**
     * Re-reads the state under the lock because stopScan may have run between the permission
     * request and this task; INITIAL then means the start was abandoned, and
     * HAS_STOP_SCAN_BY_OTHER_USER is reported. From PERMISSION_CHECKING, each failure path (denied
     * permission, no adapter, or startDiscovery returning false) reports its own code and returns
     * to INITIAL. Only a successful startDiscovery moves the state to SCANNING.
     */
    public static void startDiscovery(final PrinterBluetooth bluetooth,IStartScanCallback callback, boolean requestResult){
        synchronized (bluetooth) {
            switch (bluetooth.state) {
                case  SCANNING: {
                    callback.onScanStarted();
                }
                break;
                case PERMISSION_CHECKING: {
                    if (!requestResult) {
                        callback.onScanError(IStartScanCallback.SCAN_ERROR_CODE.NOT_PERMISSIONS, null);
                        bluetooth.setState(State.INITIAL);
                    } else {
                        // The adapter lookup runs only while the field is still null, so a found
                        // adapter is cached for later scans.
                        if(bluetooth.bluetoothAdapter == null)
                            bluetooth.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetooth.bluetoothAdapter == null) {
                            callback.onScanError(IStartScanCallback.SCAN_ERROR_CODE.ERROR_NOT_SUPPORT_BLUETOOTH,null);
                            bluetooth.setState(State.INITIAL);
                            break;
                        }
                        //注册广播接收者
                        bluetooth.registerReceiver();
                        //如果蓝牙没打开 就打开
                        if (!bluetooth.bluetoothAdapter.isEnabled()) {
                            // enable() returns before the adapter has finished turning on; if the
                            // discovery start below then fails, it surfaces as
                            // START_BLUETOOTH_ERROR.
                            bluetooth.bluetoothAdapter.enable();
                        }
                        //如果正在扫描就先停下
                        if (bluetooth.bluetoothAdapter.isDiscovering()) {
                            // Cancelling a discovery that is already running lets the new one
                            // start in its place.
                            bluetooth.bluetoothAdapter.cancelDiscovery();
                        }
                        //开始搜索
                        if(!bluetooth.bluetoothAdapter.startDiscovery()){
                            callback.onScanError(IStartScanCallback.SCAN_ERROR_CODE.START_BLUETOOTH_ERROR,null);
                            bluetooth.setState(State.INITIAL);
                        }else{
                            callback.onScanStarted();
                            bluetooth.setState(State.SCANNING);
                        }
                    }
                }
                break;
                case INITIAL : {
                    callback.onScanError(IStartScanCallback.SCAN_ERROR_CODE.HAS_STOP_SCAN_BY_OTHER_USER,null);
                }
                break;
                default:
                    throw new IllegalStateException("Can`t start scan when " + bluetooth.state);
            }

        }
    }

    /**
     *  注册广播，以便监听蓝牙搜索状态
     */
    private void registerReceiver(){
        // The guard keeps the same receiver registered across scans until stopScan clears the
        // flag.
        if (this.registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( BluetoothDevice.ACTION_FOUND );
        intentFilter.addAction( BluetoothDevice.ACTION_BOND_STATE_CHANGED );
        intentFilter.addAction( BluetoothAdapter.ACTION_DISCOVERY_FINISHED );
        intentFilter.addAction( BluetoothAdapter.ACTION_DISCOVERY_STARTED );
        // Listens for discovery start and finish, device found and bond changes, matching the four
        // event codes in handleIntent.
        context.registerReceiver( receiver , intentFilter);

        this.registered = true;
    }

    /**
     *  停止搜索 释放广播服务
     */
    synchronized void stopScan(){
        // Unregistering comes first, and any exception from it is swallowed, so the state reset
        // below always runs.
        try {
            if (context != null && registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
        } catch (Exception e) {
        }
        switch (state) {
            // The receiver is already unregistered, so no finish broadcast will reach
            // handleIntent; onFinish is therefore sent here. The case then falls through to the
            // shared reset to INITIAL.
            case SCANNING:{
                if(bluetoothAdapter.isDiscovering())
                    bluetoothAdapter.cancelDiscovery();
                if(scanListener != null)
                    scanListener.onFinish();
            }
            case PERMISSION_CHECKING:{
                // Resetting from PERMISSION_CHECKING makes the pending startDiscovery task report
                // HAS_STOP_SCAN_BY_OTHER_USER instead of starting.
                this.setState(State.INITIAL);
            }
            break;
        }

    }

    /**
     *  改变当前状态
     * @param state  新状态
     */
    private void setState(State state) {
        String.format("BlueTooth change state  %s -> %s ", this.state, state);
        // This is the only place the state is assigned, and every caller holds the instance lock.
        this.state = state;
    }
}
