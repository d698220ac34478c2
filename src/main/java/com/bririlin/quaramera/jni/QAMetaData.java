/*
 * Mutable holder for a name, an int, a float array, a bitmap and a string-keyed map. Instances
 * come only from obtain, which builds a new one on each call.
 */
package com.bririlin.quaramera.jni;

import android.graphics.Bitmap;

import java.util.HashMap;

public class QAMetaData {

    private QAMetaData() {
    }

    public String name;
    public int value;
    public float[] floatArrays;
    public Bitmap bitmap;
    public final HashMap<String, Object> map = new HashMap<>();

    public static QAMetaData obtain() {
        return new QAMetaData();
    }
}
