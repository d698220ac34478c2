/*
 * The constructor only assigns DataLevel.MEMORY_HEAP to two local variables; the class has no
 * fields.
 */
package com.uc.picturemode.webkit;

public class DataLevelHolder {

    public DataLevelHolder() {
        IHCAdAdapterClientAdapter.DataLevel dataLevel = IHCAdAdapterClientAdapter.DataLevel.MEMORY_HEAP;
        IHCAdAdapterClientAdapter.DataLevel defaultLevel = IHCAdAdapterClientAdapter.DataLevel.MEMORY_HEAP;
    }
}
