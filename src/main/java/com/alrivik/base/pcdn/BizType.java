/*
 * Three business types whose lowercase constant names are returned by name() as written.
 */
package com.alrivik.base.pcdn;

public enum BizType {
    dy_lib,
    split,
    ucache;
}
