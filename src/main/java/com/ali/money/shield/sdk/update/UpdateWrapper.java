package com.ali.money.shield.sdk.update;

/**
 * Groups the nested types that callers name as UpdateWrapper.*.
 */
public final class UpdateWrapper {

    /**
     * 升级状态<br />
     * 发现任务时任务:{@link #PENDING}<br />
     * 向服务器发送数据时:{@link #POST_DATA}<br />
     * 获取服务器应该数据时:{@link #RESPONSE_DATA}<br />
     * 等待Wi-Fi网络时:{@link #WAITING_FOR_WIFI}<br />
     * 正在下载时:{@link #DOWNLOADING}<br />
     * 正在升级时:{@link #UPDATING}<br />
     * 升级结束时:{@link #SUCCESS}<br />
     * 升级失败时:{@link #FAILED}<br />
     */

    public enum UpdateState {

        /**
         * 初始状态
         */
        UNDEFINED(0),

        /**
         * 发现升级任何时候
         */
        PENDING(1),

        /**
         * 发送数据到服务器的时候
         */
        POST_DATA(2),

        /**
         * 接受服务器数据的时候
         */
        RESPONSE_DATA(3),

        /**
         * 等待Wi-Fi中
         */
        WAITING_FOR_WIFI(4),

        /**
         * 下载过程中
         */
        DOWNLOADING(5),

        /**
         * 升级过程中
         */
        UPDATING(6),

        /**
         * 成功时候
         */
        SUCCESS(7),

        /**
         * 失败时候
         */
        FAILED(8);

        int value;

        /**
         * 构造函数
         *
         * @param i
         */
        UpdateState(int i) {
            this.value = i;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }

        /**
         * 取值
         *
         * @return
         */
        public int value() {
            return this.value;
        }

        /**
         * 最大的状态值，用于valueOf的范围检查
         */
        protected static UpdateState STATE_VALUE_GUARD = FAILED;

        /**
         * 把value转成UpdateState
         *
         * @param v
         * @return
         */
        public static UpdateState valueOf(int v) {
            if (v < 0 || v > STATE_VALUE_GUARD.value) return UNDEFINED;
            return new UpdateState[]{UNDEFINED, PENDING, POST_DATA, RESPONSE_DATA, WAITING_FOR_WIFI, DOWNLOADING, UPDATING, SUCCESS, FAILED}[v];
        }
    }
}
