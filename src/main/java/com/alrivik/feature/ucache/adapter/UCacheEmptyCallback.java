/*
 * Implements TransformListener with an empty body, adding no behavior of its own.
 */
package com.alrivik.feature.ucache.adapter;

import transform.TransformListener;

public class UCacheEmptyCallback implements TransformListener {
}
