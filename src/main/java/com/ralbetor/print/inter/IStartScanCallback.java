/*
 * Callback for starting a Bluetooth scan: onScanStarted on success or when a scan is already under
 * way, and onScanError with a code otherwise. It also holds a plain snapshot type for found
 * devices.
 */
package com.ralbetor.print.inter;

import androidx.annotation.Nullable;

public interface IStartScanCallback {

    /**
     * 错误码
     */
    enum SCAN_ERROR_CODE {
        /**
         * 不支持蓝牙
         */
        ERROR_NOT_SUPPORT_BLUETOOTH,
        /**
         * 权限问题未允许
         */
        NOT_PERMISSIONS ,
        /**
         *  开启蓝牙索引失败
         */
        START_BLUETOOTH_ERROR,
        /**
         * 没有初始化
         */
        NOT_INIT,
        /**
         * 扫描已被停止
         */
        HAS_STOP_SCAN_BY_OTHER_USER,
        /**
         *  正在扫描
         */
        SCANNING
    }


    /**
     *   启动搜索成功
     */
    void onScanStarted();

    /**
     *  发生错误
     * @param errorCode  错误码
     * @param e  异常
     */
    void onScanError(SCAN_ERROR_CODE errorCode, @Nullable Throwable e);




    /**
     * Snapshot of a device's name, address and bond state, built from BluetoothDevice in
     * PrinterBluetooth and passed to ScanListener.onDeviceFound.
     */
    class BluetoothDeviceCompat {
        public final String name;
        public final String address;
        public @BOND_STATE
        final int bondState;

        public BluetoothDeviceCompat(String name, String address,String alias, int bondState) {
            this.name = name;
            this.address = address;
            this.bondState = bondState;
        }

        public  @interface BOND_STATE{}


        /**
         * The address is printed under the label mac.
         */
        @Override
        public String toString() {
            return  "BluetoothDeviceCompat{name='" + this.name + "', mac='" + this.address + "', bondState=" + bondState + '}';
        }
    }
}
