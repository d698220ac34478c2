/*
 * Callback giving a possibly null Bitmap plus named Float values.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

interface GenerateResizeListener {

    fun onUpdateBitmap(bitmap : Bitmap?, maps : HashMap<String,Float>)
}
