/*
 * Declares the PopGravity placement values LEFT and CENTER.
 */
package com.alrivik.feature.study.edit.view;

public interface IPopLayer {
    public enum PopGravity {
        LEFT,
        CENTER
    }
}
