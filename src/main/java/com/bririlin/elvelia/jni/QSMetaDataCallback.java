/*
 * A single-method callback that receives one QSMetaData value.
 */
package com.bririlin.elvelia.jni;

public interface QSMetaDataCallback {
    void onMetaData(QSMetaData metaData);
}
