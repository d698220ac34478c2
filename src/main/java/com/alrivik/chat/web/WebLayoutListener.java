/*
 * Single callback that receives the new integer offset.
 */
package com.alrivik.chat.web;

public interface WebLayoutListener {
    void onOffsetChanged(int i);
}
