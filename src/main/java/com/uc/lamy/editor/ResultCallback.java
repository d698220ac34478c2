/*
 * Generic interface with no methods; ThumbnailTarget implements it, and FilterPreviewCallback
 * holds its target through it.
 */
package com.uc.lamy.editor;

public interface ResultCallback<T> {
    
}
