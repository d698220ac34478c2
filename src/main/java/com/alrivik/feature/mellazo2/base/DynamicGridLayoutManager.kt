/*
 * Empty GridLayoutManager subclass built with a null context and span count 0.
 */
package com.alrivik.feature.mellazo2.base

import androidx.recyclerview.widget.GridLayoutManager

class DynamicGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {

}
