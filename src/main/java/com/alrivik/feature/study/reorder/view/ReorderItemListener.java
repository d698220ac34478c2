/*
 * Empty marker type; item views store their click receiver as it.
 */
package com.alrivik.feature.study.reorder.view;

public interface ReorderItemListener {
}
