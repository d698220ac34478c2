package com.bririlin.elvelia.jni;

/**
 * Detection result handed between the detectors, the native streaming layer and the renderers: the
 * detected points as a flat float array (x0, y0, x1, y1, ...). Instances are pooled: take one with
 * {@link #obtain()} and give it back with {@link #recycle()} once rendered.
 */
public class QSMetaData {

    private static final int MAX_POOL_SIZE = 8;
    private static final Object POOL_LOCK = new Object();
    private static QSMetaData pool;
    private static int poolSize;

    /** Filled by the detector (or the native side); null when nothing usable was detected. */
    public float[] floatArray;

    private QSMetaData next;

    public QSMetaData() {
    }

    public static QSMetaData obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                QSMetaData data = pool;
                pool = data.next;
                data.next = null;
                poolSize--;
                return data;
            }
        }
        return new QSMetaData();
    }

    public void recycle() {
        floatArray = null;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
