package com.uc.picturemode.webkit;

/**
 * Groups the nested types that callers name as IHCAdAdapterClientAdapter.*.
 */
public final class IHCAdAdapterClientAdapter {

    /**
     * 广告数据级别
     *
     */
    public enum DataLevel {
        /**
         * value() yields 1 for heap, 2 for disk and 3 for network, rising with the source's distance.
         */
        MEMORY_HEAP(1), // 内存
        PERSISTENCE(2), // 磁盘
        NETWORK_SERVER(3); // 联网

        private int mValue;

        DataLevel(int val) {
            mValue = val;
        }

        public int value() {
            return mValue;
        }
    }
}
