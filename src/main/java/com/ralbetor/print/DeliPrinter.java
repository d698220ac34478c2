/*
 * Drives one Bluetooth label printer through a helper layer, tracking a lifecycle state
 * (UNINITIALIZED, STARTED, CONNECTING, CONNECTED) and one shared connection config. Most public
 * calls are wrapped as Runnables and handed to a PrinterExecutor, so scanning, connecting,
 * printing and queries run there rather than on the caller's thread. Helper callbacks for
 * connection results, link loss and printer status are re-posted onto the same executor before
 * they change state or reach app callbacks. init must run first: it starts the executor, builds
 * the scanner and print-service hooks and moves to STARTED, and release undoes this as a queued
 * task. In connect, startScan and print, failures inside the task become error codes on the
 * caller's callback instead of being thrown.
 */
package com.ralbetor.print;

import print.thread.PrinterExecutor;
import print.callbacks.ResultCallback;
import print.callbacks.ThrottledProgressListener;
import print.callbacks.TaskRunnerCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetor.print.exception.NoConnectException;
import com.ralbetor.print.exception.NoInitException;
import com.ralbetor.print.inter.IPrintBitmapProgress;
import com.ralbetor.print.inter.IPrintConnectStatus;
import com.ralbetor.print.inter.IStartScanCallback;
import com.ralbetor.print.inter.ScanListener;

import app.thread.WelleVex2CloseClickListener;
import app.thread.WelleVex2LayoutCallback;
import app.thread.AiPickSupport;
import app.thread.ClickListenerHolder;
import app.thread.PrinterHelper;

import java.util.Objects;

public class DeliPrinter {
    /**
     * Static, so it is shared by every instance. connectInternal sets it, release clears it, and
     * the result handlers compare against it: onConnectFail by object identity, onConnectSucceed
     * by address.
     */
    private static ConnectConfig currentConfig;
    /**
     * Built eagerly but started only in init and stopped in release. Its execute declares
     * NoInitException, which several methods below catch and ignore.
     */
    private final PrinterExecutor taskQueue = new PrinterExecutor();
    /**
     * Guards only the initialized flag; state is guarded by the instance monitor instead.
     */
    private final Object lock = new Object();
    private final PrinterHelper.PrintServiceListener serviceListener;

    /**
     * Volatile because setScanListener reads it on the caller's thread while init assigns it; it
     * stays null until init.
     */
    private volatile PrinterBluetooth bluetooth;
    /**
     * Parks a listener supplied before init; init wraps it for the scanner and clears this field.
     */
    private volatile ScanListener pendingScanListener;

    private PrintStatusListener statusListener;
    private boolean initialized;
    /**
     * Assigned only through changeState.
     */
    private State state;

    /**
     * Package-private; the single instance is made by InstanceHolder.
     */
    DeliPrinter() {
        // Runs through a TaskRunnerCallback on taskQueue (see init). A lost link drops CONNECTING
        // or CONNECTED back to STARTED so a new connect is accepted. The current config's callback
        // is then told onDisconnected.
        serviceListener = new PrinterHelper.PrintServiceListener() {
            @Override
            public void onDisconnection() {
                switch (getState(DeliPrinter.this)) {
                    case CONNECTING:
                    case CONNECTED: {
                        setState(DeliPrinter.this, State.STARTED);
                        break;
                    }
                }
                if(currentConfig!=null){
                    ConnectConfig.getCallback(currentConfig).onDisconnected();
                }
            }
        };
        // Starting in UNINITIALIZED means scan and connect raise NoInitException and the queries
        // answer false until init moves the state to STARTED.
        changeState(State.UNINITIALIZED);
    }

    /**
     * Runs on the executor via startScan and holds the instance monitor, so it cannot interleave
     * with connect or the result handlers. Scanning is allowed in STARTED, CONNECTING and
     * CONNECTED alike.
     */
    private synchronized void startScanInternal(IStartScanCallback callback) throws NoInitException {
        switch (state) {
            case UNINITIALIZED:
                throw new NoInitException("Can`t start scan when " + state);
            default:
                bluetooth.startScan(new StartScanCallbackWrapper(callback));
        }
    }

    /**
     * Only stops the Bluetooth scan. UNINITIALIZED is skipped because before init bluetooth is
     * still null.
     */
    public static void disconnectInternal(DeliPrinter printer) {
        synchronized (printer) {
            switch (printer.state) {
                case UNINITIALIZED:
                    break;
                default:
                    printer.bluetooth.stopScan();
            }
        }
    }

    /**
     * Static accessors used by the anonymous disconnection listener; setState routes through
     * changeState.
     */
    static State getState(DeliPrinter printer) {
        return printer.state;
    }

    static void setState(DeliPrinter printer, State state) {
        printer.changeState(state);
    }

    /**
     * Posted onto the executor by ConnectCallback.onFailure. The raw code is mapped to
     * CONNECT_ERROR_CODE and always reported to the failing config's own callback, but state falls
     * back from CONNECTING to STARTED only when that config is the same object as currentConfig.
     * Example: connect A, then B before A answers; A's late failure reaches A's callback while the
     * state left by B's attempt is kept.
     */
    static void onConnectFail(DeliPrinter printer, ConnectConfig config, int errorCode) {
        synchronized (printer) {
            IPrintConnectStatus.CONNECT_ERROR_CODE errorCode1 = IPrintConnectStatus.CONNECT_ERROR_CODE.toErrorCode(errorCode);
            Log.e("DeliPrinter", String.format("onConnectFail  %s   reason: %s", ConnectConfig.getAddress(config), errorCode1));
            ConnectConfig.getCallback(config).onConnectError(errorCode1);
            if (config == currentConfig) {
                switch (printer.state) {
                    case CONNECTING: {
                        printer.changeState(State.STARTED);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Posted by ConnectCallback.onSucceed. The config's callback always hears onConnected, but
     * state becomes CONNECTED only when the addresses match and state is CONNECTING or CONNECTED,
     * so a success arriving after link loss reset state to STARTED leaves it at STARTED.
     */
    static void onConnectSucceed(DeliPrinter printer, ConnectConfig config) {
        synchronized (printer) {
            String.format("onConnectSucceed  %s  ", ConnectConfig.getAddress(config));
            ConnectConfig.getCallback(config).onConnected();
            if(TextUtils.equals(ConnectConfig.getAddress(config), ConnectConfig.getAddress( currentConfig))){
                switch (printer.state) {
                    case CONNECTING:
                    case CONNECTED: {
                        printer.changeState(State.CONNECTED);
                        break;
                    }
                }
            }
        }
    }

    static ConnectConfig getCurrentConfig() {
        return currentConfig;
    }

    private void changeState(State newState) {
        String.format("Printer change state  %s -> %s ", state, newState);
        state = newState;
    }

    /**
     * Runs on the executor through connect, which turns IllegalArgumentException into
     * INVALID_PARAM and NoInitException into NOT_INIT. The three argument checks run before any
     * state or port is touched.
     */
    private synchronized void connectInternal(@NonNull ConnectConfig connectConfig) throws NoInitException, IllegalArgumentException {
        if (!(connectConfig != null)) {
            throw new IllegalArgumentException("connect config is empty");
        }
        if (!(!TextUtils.isEmpty(ConnectConfig.getAddress(connectConfig)))) {
            throw new IllegalArgumentException("mac address is empty");
        }
        if (!(ConnectConfig.getCallback(connectConfig) != null)) {
            throw new IllegalArgumentException("without valid IPrintConnectStatus callback");
        }
        // Corrects a stale CONNECTED first so the switch does not close a port that is already
        // gone.
        checkConnectionState();
        // Cases fall through on purpose: CONNECTING to a new address continues into CONNECTED,
        // which closes the port and continues into STARTED, where the new attempt starts.
        switch (state) {
            case CONNECTING: {
                // A second request for the address already being connected is answered with
                // CONNECT_EXIST, and the pending attempt is kept.
                if (currentConfig != null && TextUtils.equals(currentConfig.getAddress(), connectConfig.getAddress())) {
                    ConnectConfig.getCallback(connectConfig).onConnectFailed(IPrintConnectStatus.CONNECT_CODE.CONNECT_EXIST, null);
                    return;
                }
            }
            case CONNECTED:
                Log.e("DeliPrinter", "disconnect exist connection");
                try {
                    // Any failure closing the old port is swallowed so the new connect still
                    // proceeds.
                    PrinterHelper.PortClose();
                } catch (Exception e) {
                }
            case STARTED: {
                final ConnectConfig oldConfig = currentConfig;
                // The old config's callback hears onDisconnected only when it is a different
                // object; reconnecting with the same config object skips it.
                if (oldConfig != connectConfig && oldConfig != null)
                    ConnectConfig.getCallback(oldConfig).onDisconnected();
                currentConfig = connectConfig;
                ConnectConfig.getAddress(connectConfig);

                // The callback keeps this exact config so its result can later be matched against
                // currentConfig.
                final ConnectCallback callback = new ConnectCallback(connectConfig, taskQueue);
                ClickListenerHolder.connect(ConnectConfig.getAddress(connectConfig), callback);
                // The new config's callback receives onConnectFailed with SUCCESS as soon as the
                // attempt is handed off, before onConnected or onConnectError arrives.
                ConnectConfig.getCallback(currentConfig).onConnectFailed(IPrintConnectStatus.CONNECT_CODE.SUCCESS, null);
                changeState(State.CONNECTING);
                break;
            }
            case UNINITIALIZED:
                throw new NoInitException("Can connect when " + state);
            default:
                throw new IllegalArgumentException("Can connect when " + state);
        }
    }

    /**
     * If the helper reports the port closed while state says CONNECTED, state drops to STARTED
     * before the caller's switch reads it. Only CONNECTED is checked; it runs before connect,
     * print, queryConnected and setPrintStatusListener.
     */
    private void checkConnectionState() {
        switch (state) {
            case CONNECTED:
                if (!PrinterHelper.IsOpened()) {
                    Log.e("DeliPrinter", String.format("correct connect state from %s to %s ", state, State.STARTED));
                    changeState(State.STARTED);
                }
                break;
        }
    }

    public static DeliPrinter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Runs on the executor via print, which maps the thrown exceptions to PRINT_ERROR codes.
     */
    private void printBitmapInternal(@NonNull Bitmap bitmap, int algorithm,
                                     @NonNull IPrintBitmapProgress callback) throws Exception {
        if (!(bitmap != null)) {
            throw new IllegalArgumentException("input bitmap is empty");
        }
        if (!(!bitmap.isRecycled())) {
            throw new IllegalArgumentException("input bitmap is recycled");
        }
        checkConnectionState();
        // UNINITIALIZED reaches the default branch, so it is reported as PARAM_ERROR rather than
        // NOT_CONNECT.
        switch (state) {
            case CONNECTING:
            case STARTED:
                throw new NoConnectException("Can`t print when " + state);
            case CONNECTED: {
                // Any other width is scaled to 384 keeping the aspect ratio, without filtering;
                // for example 768×1000 gives 1000/768 × 384 = 500 rows, and a 384-wide bitmap is
                // passed unchanged.
                int printerWidth = 384;
                if (bitmap.getWidth() != printerWidth) {
                    int outHeight = (int) ((((float) bitmap.getHeight()) / bitmap.getWidth()) * printerWidth);
                    bitmap = Bitmap.createScaledBitmap(bitmap, printerWidth, outHeight, false);
                }
                if (bitmap == null) {
                    throw new IllegalArgumentException("pre process bitmap , scale to " + printerWidth + " error ");
                }
                int printError = ClickListenerHolder.printBitmap(bitmap, algorithm,
                        new ThrottledProgressListener(new WelleVex2LayoutCallback() {
                            @Override
                            public void onComplete() {
                                callback.onComplete();
                            }

                            @Override
                            public void onProgress(int percent) {
                                callback.onProgress(percent);
                            }
                        }, taskQueue));
                // Only a return of 1 counts as success; any other value becomes an
                // IllegalArgumentException carrying the code.
                if (printError!=1) {
                    throw new IllegalArgumentException("Invoke SDK print error : " + printError);
                }
                // Reached only after a successful submit.
                ClickListenerHolder.afterPrint(10);
                break;
            }
            default:
                throw new IllegalArgumentException("Can`t print when " + state);
        }
    }

    /**
     * set global bluetooth scan listener <br/>
     * <p>
     * if called before {@link #init(Context)}, the listener is applied during init
     */
    public void setScanListener(ScanListener scanListener) {
        // After init the listener is wrapped in ScanListenerFilter so only matching devices pass;
        // before init it is parked and a later call replaces it.
        if (bluetooth != null) {
            bluetooth.setScanListener(new ScanListenerFilter(scanListener));
        } else {
            pendingScanListener = scanListener;
        }
    }

    /**
     * start find nearby printers <br/>
     *
     * @param callback notified when the scan starts or fails to start
     */
    public void startScan(@NonNull IStartScanCallback callback) throws NoInitException {
        // A NoInitException raised inside the task becomes a NOT_INIT scan error, while one thrown
        // by execute itself reaches the caller as declared.
        Runnable task = () -> {
            try {
                startScanInternal(callback);
            } catch (NoInitException e) {
                callback.onScanError(IStartScanCallback.SCAN_ERROR_CODE.NOT_INIT, e);
            }
        };
        taskQueue.execute(task);
    }

    /**
     * init the printer sdk <br/>
     *
     * @param appContext application level Context，
     *                   kept by the sdk for the bluetooth and print service
     */
    public void init(@NonNull Context appContext) {
        // Fast exit on the flag; the state switch below also makes a repeated init a no-op,
        // because only UNINITIALIZED does any work.
        synchronized (lock) {
            if (initialized) {
                return;
            }
        }
        synchronized (this) {
            switch (state) {
                case UNINITIALIZED:
                    // Started first because every object built next is given the executor to post
                    // its callbacks on.
                    taskQueue.start();
                    statusListener = new PrintStatusListener(taskQueue);
                    bluetooth = new PrinterBluetooth(appContext, taskQueue);
                    if (pendingScanListener != null) {
                        bluetooth.setScanListener(new ScanListenerFilter(pendingScanListener));
                        pendingScanListener = null;
                    }
                    PrinterHelper.startPrintService(appContext);
                    // Link loss reaches serviceListener through a TaskRunnerCallback built with
                    // taskQueue.
                    PrinterHelper.setOnPrintDisconnection(new TaskRunnerCallback(serviceListener, taskQueue));
                    if (statusListener != null) {
                        PrinterHelper.setOnPrintStatus(statusListener);
                    }
                    changeState(State.STARTED);
                    // The flag is set last, after the state is STARTED, so the fast exit at the
                    // top only skips a completed init.
                    synchronized (lock) {
                        initialized = true;
                    }
                    break;
            }
        }
    }

    /**
     * stop the bluetooth scan on the task queue<br/>
     * recommend to call {@code release()} finally ，for example (onDestroy)<br/>
     */

    public void disconnect() throws NoInitException {
        // Queued, so the scan stops after earlier tasks; the printer link itself is left open.
        Runnable task = () -> disconnectInternal(DeliPrinter.this);
        taskQueue.execute(task);
    }

    /**
     * release the SDK <br/>
     * stops the bluetooth scan, the print service and the task queue<br/>
     */
    public void release() {
        try {
            // Runs as one queued task, so it follows tasks already queued, and stopping the
            // executor is its final step. stopScan and stopPrintService share one try, so if
            // stopScan throws, the print service is not stopped. A NoInitException from execute is
            // ignored.
            taskQueue.execute(() -> {
                synchronized (this) {
                    switch (state) {
                        case UNINITIALIZED:
                            break;
                        default:
                            synchronized (lock) {
                                initialized = false;
                            }
                            try {
                                bluetooth.stopScan();
                                PrinterHelper.stopPrintService();
                            } catch (Exception e) {
                                // NO_OP
                            }
                            currentConfig = null;
                            changeState(State.UNINITIALIZED);
                            taskQueue.stop();
                    }
                }
            });
        } catch (NoInitException ignore) {
        }
    }

    /**
     * connect printer with bluetooth and mac address<br/>
     * note: when call this method again,the SDK will disconnect with before connected printer<br/>
     */
    public void connect(@NonNull ConnectConfig connectConfig)
            throws NoInitException {
        // Every failure is reported through the config's own callback rather than thrown from the
        // task.
        Runnable task = () -> {
            try {
                connectInternal(connectConfig);
            } catch (NoInitException ne) {
                Log.e("DeliPrinter", "connect error :" + ne.getMessage());
                ConnectConfig.getCallback(connectConfig).onConnectFailed(IPrintConnectStatus.CONNECT_CODE.NOT_INIT, ne);
            } catch (IllegalArgumentException ie) {
                Log.e("DeliPrinter", "connect error :" + ie.getMessage());
                ConnectConfig.getCallback(connectConfig).onConnectFailed(IPrintConnectStatus.CONNECT_CODE.INVALID_PARAM, ie);
            }
        };
        taskQueue.execute(task);
    }

    /**
     * runs a {@link PortCloseTask} on the task queue
     */
    public void stopScan() {
        // A NoInitException from execute is swallowed, so calling this before init does nothing
        // and raises nothing.
        try {
            PortCloseTask task = new PortCloseTask(DeliPrinter.this);
            taskQueue.execute(task);
        } catch (NoInitException ignore) {
        }
    }

    /**
     * get the last requested device config info if it exists<br/>
     *
     * @return the device configuration info.<br/>
     */
    @Deprecated
    public synchronized ConnectConfig getConfig() {
        return currentConfig;
    }

    /**
     * Reports true only after the stale-port check confirms CONNECTED; currentConfig is passed
     * either way and may be non-null while CONNECTING.
     */
    public void queryConnected(ResultCallback<ConnectConfig> callback) throws NoInitException {
        Runnable task = () -> {
            checkConnectionState();
            callback.onResult(state == State.CONNECTED, currentConfig);
        };
        taskQueue.execute(task);
    }

    /**
     * query connected device name<br/>
     *
     * @param callback return result
     */
    public void queryDeviceName(@NonNull ResultCallback<String> callback) throws NoInitException {
        // Reads state without the port check, so a stale CONNECTED still sends the request;
        // replies go through a PrintCallbackAdapter bound to this instance.
        Runnable task = () -> {
            switch (state) {
                case CONNECTED:
                    ClickListenerHolder.requestDeviceName(new PrintCallbackAdapter(DeliPrinter.this, callback));
                    break;
                default:
                    callback.onResult(false, null);
            }
        };
        taskQueue.execute(task);
    }

    /**
     * query connected device battery level<br/>
     *
     * @param callback return result
     */
    public void queryElectricity(@NonNull ResultCallback<String> callback) throws NoInitException {
        Runnable task = () -> {
            switch (state) {
                case CONNECTED:
                    ClickListenerHolder.requestElectricity(new PrintCallbackAdapter(DeliPrinter.this, callback));
                    break;
                default:
                    callback.onResult(false, null);
            }
        };
        taskQueue.execute(task);
    }

    /**
     * The adapter is installed only when connected and requestStatus returns true; otherwise
     * onFailure fires and any earlier adapter stays in place.
     */
    public void setPrintStatusListener(@NonNull OnPrintStatusAdapter adapter) throws NoInitException {
        Runnable task = () -> {
            checkConnectionState();
            switch (state) {
                case CONNECTED:
                    if (ClickListenerHolder.requestStatus()) {
                        PrintStatusListener.setAdapter(statusListener, adapter);
                        break;
                    } else {
                        adapter.onFailure();
                    }
                    break;
                default:
                    adapter.onFailure();
            }
        };
        taskQueue.execute(task);
    }

    /**
     * read printer state
     *
     * @return printer state
     * @deprecated should avoid invoke this method
     */
    @Deprecated
    public synchronized State getStateSafe() {
        return state;
    }


    /**
     * print bitmap and progress notify
     */
    public void print(@NonNull Bitmap bitmap, int algorithm, IPrintBitmapProgress callback) throws NoInitException {
        // Catch order sets the code: NoConnectException gives NOT_CONNECT; bad bitmaps, scaling,
        // SDK errors and UNINITIALIZED give PARAM_ERROR; anything else gives UNKNOWN.
        Runnable task = () -> {
            try {
                printBitmapInternal(bitmap, algorithm, callback);
            } catch (NoConnectException ne) {
                callback.onError(IPrintBitmapProgress.PRINT_ERROR.NOT_CONNECT, ne);
            } catch (IllegalArgumentException pe) {
                callback.onError(IPrintBitmapProgress.PRINT_ERROR.PARAM_ERROR, pe);
            } catch (Exception ue) {
                callback.onError(IPrintBitmapProgress.PRINT_ERROR.UNKNOWN, ue);
            }
        };
        taskQueue.execute(task);
    }

    /**
     * Listed in lifecycle order: init leads to STARTED, connect to CONNECTING, and a success
     * result to CONNECTED.
     */
    public enum State {
        UNINITIALIZED, STARTED, CONNECTING, CONNECTED
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, so getInstance always returns the same object.
     */
    private static class InstanceHolder {
        private static DeliPrinter instance = new DeliPrinter();

        static DeliPrinter getInstance() {
            return instance;
        }
    }

    /**
     * Logs start errors, then forwards both events unchanged to the wrapped callback.
     */
    private static class StartScanCallbackWrapper implements IStartScanCallback {
        private final IStartScanCallback callback;

        public StartScanCallbackWrapper(@NonNull IStartScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanStarted() {
            callback.onScanStarted();
        }

        @Override
        public void onScanError(SCAN_ERROR_CODE why, Throwable e) {
            Log.e("DeliPrinter", String.format("IScanCallback.onStartError %s : %s ", why, e));
            callback.onScanError(why, e);
        }
    }


    /**
     * A null listener is accepted; events are then dropped. onStart and onFinish are forwarded
     * without filtering.
     */
    private static class ScanListenerFilter implements ScanListener {
        private final ScanListener listener;

        public ScanListenerFilter(@Nullable ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDeviceFound(@Nullable IStartScanCallback.BluetoothDeviceCompat devices) {
            String.format("IScanCallback.onDevicesFound : %s", devices);
            // Null devices and devices without a name are dropped along with non-matching ones.
            if (listener != null && devices != null) {
                String name = devices.name;
                // only devices whose name contains the product keyword are forwarded
                if (TextUtils.isEmpty(name) || !name.toLowerCase().contains("xiangyinbao")) {
                    return;
                }
                listener.onDeviceFound(devices);
            }
        }

        @Override
        public void onFinish() {
            if (listener != null)
                listener.onFinish();
        }

        @Override
        public void onStart() {
            if (listener != null)
                listener.onStart();
        }
    }

    /**
     * Receives printer status from the helper and replays it to the app adapter as a task on the
     * executor. The adapter is null until setPrintStatusListener installs one, and events before
     * that are ignored.
     */
    private static class PrintStatusListener implements AiPickSupport {
        private final PrinterExecutor taskQueue;
        private OnPrintStatusAdapter adapter;

        public PrintStatusListener(@NonNull PrinterExecutor taskQueue) {
            this.taskQueue = taskQueue;
        }

        static void setAdapter(PrintStatusListener listener, OnPrintStatusAdapter adapter) {
            listener.adapter = adapter;
        }

        @Override
        public void onPrintStatus(int status) {
            try {
                taskQueue.execute(() -> {
                    if (adapter != null) {
                        OnPrintStatusAdapter.PRINT_STATE state = OnPrintStatusAdapter.PRINT_STATE.UNKNOWN;
                        // Linear search over the enum codes; for example status 5 gives
                        // PRT_STATUS_OPENCOVER, and an unlisted value such as 42 stays UNKNOWN.
                        for (OnPrintStatusAdapter.PRINT_STATE item : OnPrintStatusAdapter.PRINT_STATE.values()) {
                            if (OnPrintStatusAdapter.PRINT_STATE.getCode(item) == status) {
                                state = item;
                                break;
                            }
                        }
                        Objects.toString(state);
                        adapter.onPrintStatus(state);
                    }
                });
            } catch (NoInitException ignore) {
            }
        }

        @Override
        public void onFailure() {
            try {
                // Queued like onPrintStatus, so a failure is delivered in order after earlier
                // status events; a NoInitException from execute drops it.
                taskQueue.execute(() -> {
                    Log.e("DeliPrinter", " Interface.OnPrintStatus.onFailure");
                    if (adapter != null) {
                        adapter.onFailure();
                    }
                });
            } catch (NoInitException ignore) {
            }
        }
    }

    /**
     * Inner class so its handlers can pass the outer instance; each result is re-posted onto the
     * executor so the state handlers run there, and if execute throws, the result is dropped.
     */
    private class ConnectCallback implements WelleVex2CloseClickListener {
        @NonNull
        private final PrinterExecutor taskQueue;
        @NonNull
        private final ConnectConfig config;

        public ConnectCallback(@NonNull ConnectConfig connectConfig
                , @NonNull PrinterExecutor taskQueue) {
            this.taskQueue = taskQueue;
            this.config = connectConfig;
        }

        @Override
        public void onFailure(int errorCode) {
            try {
                taskQueue.execute(() -> DeliPrinter.onConnectFail(DeliPrinter.this, config, errorCode));
            } catch (NoInitException ignore) {
                //NO_OP
            }
        }

        @Override
        public void onSucceed() {
            try {
                taskQueue.execute(() -> DeliPrinter.onConnectSucceed(DeliPrinter.this, config));
            } catch (NoInitException ignore) {
                //NO_OP
            }
        }
    }

    /**
     * Immutable once built. onConnectFail matches configs by object identity and onConnectSucceed
     * by address, so two configs with the same address are treated differently by those two paths.
     */
    public static class ConnectConfig {
        @NonNull
        private final String address;

        @NonNull
        private final IPrintConnectStatus callback;

        @Nullable
        private final String name;

        /**
         * create connect config
         *
         * @param address  bluetooth mac address
         * @param name     device name ,maybe null
         * @param callback the callback after attempt connect
         */
        public ConnectConfig(@NonNull String address
                , @Nullable String name
                , @NonNull IPrintConnectStatus callback)
                throws IllegalArgumentException {
            // No checks here; connectInternal later rejects an empty address or a null callback.
            this.address = address;
            this.callback = callback;
            this.name = name;
        }

        /**
         * Static accessors used inside this class beside the public getAddress.
         */
        static String getAddress(ConnectConfig config){
            return config.address;
        }
        static IPrintConnectStatus getCallback(ConnectConfig config){
            return config.callback;
        }
        @NonNull
        public String getAddress() {
            return address;
        }

        @Nullable
        public String getName() {
            return name;
        }
    }

    public interface OnPrintStatusAdapter {
        void onPrintStatus(PRINT_STATE state);

        void onFailure();

        /**
         * Codes are matched against the int passed to PrintStatusListener.onPrintStatus; UNKNOWN
         * with -999 is the fallback when no code matches.
         */
        enum PRINT_STATE {
            PRT_STATUS_NORMAL(0),
            /**
             * 1 printer is out of paper
             */
            PRT_STATUS_NOPAPER(1),
            PRT_STATUS_MEGATHERMAL(2),
            PRT_STATUS_MICROTHERM(3),
            PRT_STATUS_LOW_PRESSURE(4),
            /**
             * 5 printer open cover
             */
            PRT_STATUS_OPENCOVER(5),
            PRT_STATUS_OFF(6),
            UNKNOWN(-999);
            private final int code;

            PRINT_STATE(int status) {
                this.code = status;
            }

            /**
             * Static accessor used by the status lookup loop to read each code.
             */
            static int getCode(PRINT_STATE reason) {
                return reason.code;
            }
        }
    }
}
